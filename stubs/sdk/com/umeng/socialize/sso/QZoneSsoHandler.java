// Stand-in for the Umeng share SDK, which is not served here.
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler {
    public QZoneSsoHandler(Activity activity, String appId, String appKey) { }
    public void addToSocialSDK() { }
}
