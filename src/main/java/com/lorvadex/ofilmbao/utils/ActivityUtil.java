/*
 * Eager singleton holding a list of activities: screens add themselves and may remove themselves,
 * and finishAllActivity finishes every one still listed and empties the list.
 */
package com.lorvadex.ofilmbao.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the screens of a multi-step flow so the last step can close them all.
 */
public class ActivityUtil {
    private static ActivityUtil instance = new ActivityUtil();
    private List<Activity> activities = new ArrayList<Activity>();

    private ActivityUtil() {
    }

    public static ActivityUtil getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }

    public void finishAllActivity() {
        // Loops over a copy so that a remove called while finishing cannot change the list being
        // iterated.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
