package com.lannoria.fitsleep_nurse_gold.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open screens so that a finished sign-in or a log-out can close them all.
 */
public class ActManager {
    private static final ActManager instance = new ActManager();
    private final List<Activity> activities = new ArrayList<>();

    public static ActManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void finishAllActivity() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
