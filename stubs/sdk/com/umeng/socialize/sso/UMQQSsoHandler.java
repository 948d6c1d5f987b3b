// Stand-in for the Umeng share SDK, which is not served here.
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler {
    public UMQQSsoHandler(Activity activity, String appId, String appKey) { }
    public void addToSocialSDK() { }
}
