// Stand-in for the Umeng share SDK, which is not served here.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

public class UMWXHandler {
    public UMWXHandler(Context context, String appId, String appSecret) { }
    public void setToCircle(boolean toCircle) { }
    public void addToSocialSDK() { }
}
