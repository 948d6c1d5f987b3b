package com.evtavio.ysc.baijiagw.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信分享、登录
 */
public class WXEntryActivity extends WXCallbackActivity {
}
