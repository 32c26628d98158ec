package com.zaltefen.basic.utils.stack;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's live activities in the order they were created, fed by the activity lifecycle
 * callbacks (ForegroundTracker): added when created, removed when destroyed.
 */
public class ActivityStack {

    private static final ActivityStack INSTANCE = new ActivityStack();

    /**
     * Guarded by the instance lock. Every method holds it, and hasActivity takes it explicitly
     * because it is static.
     */
    private final List<Activity> activities = new ArrayList<>();

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        // The same activity can be added twice; remove takes out only the first occurrence.
        activities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * The last created activity that is not yet destroyed, or null.
     */
    public synchronized Activity getTopActivity() {
        // The last element is the most recently added, so the top depends on add and remove calls
        // arriving in lifecycle order.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * Whether an activity whose class has this simple name is live in the app.
     */
    public static boolean hasActivity(Context context, String simpleName) {
        synchronized (INSTANCE) {
            for (Activity activity : INSTANCE.activities) {
                // Matches by simple name only, so classes with the same name in different packages
                // both count.
                if (activity.getClass().getSimpleName().equals(simpleName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
