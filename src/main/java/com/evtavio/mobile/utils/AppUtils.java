package com.evtavio.mobile.utils;

import com.evtavio.mobile.app.Preferences;

public class AppUtils {
    /**
     * The token stored when there is no session.
     */
    public static final String DEFAULT_ACCESS_TOKEN = "";

    public static boolean IsValidAccessToken() {
        return !DEFAULT_ACCESS_TOKEN.equals(Preferences.getAccessToken());
    }
}
