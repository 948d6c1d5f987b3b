// Stand-in for the Umeng share SDK, which is not served here: openShare only lists the contents.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.BaseShareContent;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class UMSocialService {
    private final SocializeConfig config = new SocializeConfig();
    private final LinkedHashMap<SHARE_MEDIA, BaseShareContent> contents = new LinkedHashMap<>();

    public SocializeConfig getConfig() { return config; }

    public void setShareMedia(BaseShareContent content) {
        contents.put(content.getTargetPlatform(), content);
    }

    /**
     * Unlike the real share panel, this shares nothing and ignores forceSso; it only lists each
     * kept platform's title and URL.
     */
    public void openShare(Activity activity, boolean forceSso) {
        ArrayList<String> items = new ArrayList<>();
        for (BaseShareContent c : contents.values())
            if (!config.isRemoved(c.getTargetPlatform()))
                items.add(c.getTargetPlatform() + "：" + c.getTitle() + "\n" + c.getTargetUrl());
        String[] list = items.toArray(new String[0]);
        new AlertDialog.Builder(activity).setTitle("分享").setItems(list, null).show();
    }
}
