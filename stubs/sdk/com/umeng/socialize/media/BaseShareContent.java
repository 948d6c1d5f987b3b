// Stand-in for the Umeng share SDK, which is not served here.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract class BaseShareContent {
    private String title, targetUrl;

    public void setTitle(String title) { this.title = title; }
    public void setShareContent(String text) { }
    public void setShareImage(UMImage image) { }
    public void setTargetUrl(String url) { targetUrl = url; }
    public String getTitle() { return title; }
    public String getTargetUrl() { return targetUrl; }
    public abstract SHARE_MEDIA getTargetPlatform();
}
