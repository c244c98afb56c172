/*
 * One shared list that activities are added to and removed from; it is a plain ArrayList with no
 * locking.
 */
package com.library.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** The open activities, in the order they were created; the last one is the current activity. */
public class ActivityStack {
    private static final ActivityStack INSTANCE = new ActivityStack();

    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public Activity getCurrentActivity() {
        // Null when the list is empty.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public void finishAll() {
        // Loops over a copy, so removals during the loop don't disturb it; activities already
        // finishing are skipped.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared afterwards, so later removeActivity calls find nothing to remove.
        activities.clear();
    }
}
