// Stand-in for the WeChat SDK, which is not served here: not installed unless a test says so,
// and then every request answers cancelled.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {
    private static volatile boolean installed;

    public static void setWXAppInstalledForTest(boolean value) { installed = value; }

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            public boolean registerApp(String id) { return true; }
            public boolean isWXAppInstalled() { return installed; }
            public boolean isWXAppSupportAPI() { return installed; }

            // Unlike the real SDK, which hands the request to the WeChat app, this starts the
            // app's own WXPayEntryActivity directly.
            public boolean sendReq(BaseReq req) {
                if (!installed)
                    return false;
                Intent i = new Intent();
                i.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("wx_errCode", -2).putExtra("wx_errStr", "用户取消");
                context.startActivity(i);
                return true;
            }

            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra("wx_errCode"))
                    return false;
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra("wx_errCode", -1);
                resp.errStr = intent.getStringExtra("wx_errStr");
                handler.onResp(resp);
                return true;
            }
        };
    }
}
