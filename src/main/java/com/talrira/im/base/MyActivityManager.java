/*
 * Keeps activities in the order add is called. getCurrentActivity returns the last one added and
 * not yet removed, or null when the list is empty. Each method locks the manager, so callers on
 * different threads share one list.
 */
package com.talrira.im.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's live activities, the most recently resumed last.
 */
public class MyActivityManager {
    private static final MyActivityManager INSTANCE = new MyActivityManager();
    private final List<Activity> activities = new ArrayList<>();

    public static MyActivityManager getInstance() {
        return INSTANCE;
    }

    public synchronized void add(Activity activity) {
        activities.add(activity);
    }

    /**
     * Removes the first matching entry only; an activity added twice stays listed once.
     */
    public synchronized void remove(Activity activity) {
        activities.remove(activity);
    }

    public synchronized Activity getCurrentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }
}
