/*
 * A static wrapper over one private SharedPreferences file that holds the access token, the
 * logged-in member as JSON and the cart count. init must run first, and HiApplication.onCreate
 * does this. Each setter writes at once with commit.
 */
package com.evtavio.mobile.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.evtavio.mobile.entities.UserInfoVo;
import com.evtavio.mobile.utils.AppUtils;
import com.google.gson.Gson;

/**
 * The session kept in SharedPreferences, so that it survives a restart.
 */
public class Preferences {
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences("hi_preferences", Context.MODE_PRIVATE);
    }

    public static String getAccessToken() {
        // Falls back to AppUtils.DEFAULT_ACCESS_TOKEN when no token has been stored.
        return preferences.getString("access_token", AppUtils.DEFAULT_ACCESS_TOKEN);
    }

    public static void setAccessToken(String token) {
        preferences.edit().putString("access_token", token).commit();
    }

    public static UserInfoVo getMemberinfo() {
        String json = preferences.getString("member_info", null);
        // Returns null when no member was saved, or after setMemberinfo(null).
        return json == null ? null : new Gson().fromJson(json, UserInfoVo.class);
    }

    public static void setMemberinfo(UserInfoVo member) {
        // A null member stores a null string, which SharedPreferences treats as removing the key,
        // so getMemberinfo then returns null.
        preferences.edit().putString("member_info", member == null ? null : new Gson().toJson(member)).commit();
    }

    public static int getCertCount() {
        // Zero until a count has been saved.
        return preferences.getInt("cert_count", 0);
    }

    public static void setCertCount(int count) {
        preferences.edit().putInt("cert_count", count).commit();
    }
}
