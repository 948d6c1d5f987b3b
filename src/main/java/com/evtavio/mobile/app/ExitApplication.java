/*
 * Keeps one process-wide list of the activities that register with it, so that exit() can finish
 * them all at once. BaseActivityWithMenu adds each screen in onCreate and removes it in onDestroy.
 */
package com.evtavio.mobile.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open screens, so that quitting can close them all.
 */
public class ExitApplication {
    /**
     * Created eagerly, so every caller of getInstance shares this one object.
     */
    private static final ExitApplication instance = new ExitApplication();
    /**
     * Kept in registration order. An activity added twice stays in the list twice, and remove
     * drops only its first entry.
     */
    private final List<Activity> activities = new ArrayList<Activity>();

    public static ExitApplication getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void exit() {
        // Loops over a copy, so a removeActivity call made while screens are finishing cannot
        // break the iteration.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
