/*
 * Sets up the process-wide services once at start and sends tab switches back to the main screen.
 * onCreate prepares Preferences, the image loader, JPush and AppConfig before any screen runs, and
 * screens then read the config through getAppConfig. MainActivity registers itself through
 * setMain, so goHome can tell it which tab to show.
 */
package com.evtavio.mobile.app;

import android.app.Application;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.evtavio.mobile.entities.AppConfig;
import com.evtavio.mobile.ui.activities.MainActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class HiApplication extends Application {
    private AppConfig appConfig;
    /**
     * Stays null until MainActivity calls setMain.
     */
    private MainActivity main;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before any Preferences getter, because those read the static SharedPreferences
        // set here.
        Preferences.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        JPushInterface.init(this);
        appConfig = new AppConfig(this);
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public void setMain(MainActivity main) {
        this.main = main;
    }

    /**
     * Shows tab page of the main screen: MainActivity opens it in onResume once the screens
     * above it are closed.
     */
    public void goHome(int page) {
        // With no main screen registered, the page is not passed on, but the intent below still
        // brings MainActivity forward.
        if (main != null) {
            main.preChangeTabs(page);
        }
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP finishes the screens above an existing MainActivity and reuses
        // it. NEW_TASK is needed because the start comes from an application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }
}
