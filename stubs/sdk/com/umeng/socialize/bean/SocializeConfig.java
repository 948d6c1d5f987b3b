// Stand-in for the Umeng share SDK, which is not served here.
package com.umeng.socialize.bean;

import java.util.Arrays;
import java.util.EnumSet;

public class SocializeConfig {
    private final EnumSet<SHARE_MEDIA> removed = EnumSet.noneOf(SHARE_MEDIA.class);

    public void removePlatform(SHARE_MEDIA... platforms) {
        removed.addAll(Arrays.asList(platforms));
    }

    public boolean isRemoved(SHARE_MEDIA platform) { return removed.contains(platform); }
}
