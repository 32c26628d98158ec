package com.zaltefen.basic.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.zaltefen.basic.utils.stack.ActivityStack;

/**
 * Checks on activities: whether one can still be used, the activity behind a context, and the
 * activity on top of the app's stack.
 */
public class ActivityUtils {

    /**
     * True when the activity is there and neither finishing nor destroyed.
     */
    public static boolean isActivityAlive(Activity activity) {
        // isDestroyed also rules out an activity that is already gone but not marked as finishing.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * The activity a context stands for, unwrapping context wrappers; null when there is none.
     */
    public static Activity findActivity(Context context) {
        // Activity is itself a ContextWrapper, so the check runs inside the loop. A base context
        // that is not a wrapper, or null, ends the search with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * The most recently created activity of the app that is not yet destroyed, or null.
     */
    public static Activity getTopActivity() {
        // Depends on ActivityStack being kept up to date by the lifecycle callbacks.
        return ActivityStack.getInstance().getTopActivity();
    }
}
