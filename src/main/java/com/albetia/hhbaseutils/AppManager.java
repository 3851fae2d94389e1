/*
 * Keeps one process-wide list of live activities, in the order they were added, and unwinds the
 * stack to a given depth by finishing the entries above it.
 */
package com.albetia.hhbaseutils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of live activities, oldest first. BaseActivity adds itself on create and removes
 * itself on destroy.
 */
public class AppManager {

    private static final AppManager instance = new AppManager();
    private final List<Activity> activities = new ArrayList<>();

    private AppManager() {
    }

    public static AppManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every activity above the first {@code count} of the stack, so that the
     * count-th one comes back to the front.
     */
    public void finishTo(int count) {
        // Goes from the top down. finish() only schedules the close, and entries leave the list
        // later through removeActivity, so the indices stay valid during the loop. With five
        // entries, finishTo(2) finishes indices 4, 3 and 2. A count at or above the size finishes
        // nothing.
        for (int i = activities.size() - 1; i >= count; i--) {
            activities.get(i).finish();
        }
    }
}
