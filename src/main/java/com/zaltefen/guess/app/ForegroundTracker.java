/*
 * Tracks whether the app has a visible activity by counting started minus stopped activities from
 * Application lifecycle callbacks, calling the listener on the 0→1 and 1→0 transitions. The same
 * callbacks mirror created and destroyed activities into ActivityStack. Nothing happens until
 * registerCallbacks is called with the Application, and four activity classes, matched by full
 * class name, are left out of the count.
 */
package com.zaltefen.guess.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.zaltefen.basic.utils.stack.ActivityStack;

public class ForegroundTracker {
    public interface ForegroundListener {
        void onForeground();

        void onBackground();
    }

    private ForegroundListener listener;

    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        // Lives inside this tracker's callbacks object and starts at zero; e.g. starting A then B
        // gives 1 then 2, and only the first start fires onForeground.
        private int startedCount = 0;

        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Unlike the counter, the stack also records the excluded activities.
            ActivityStack.getInstance().addActivity(activity);
        }

        public void onActivityDestroyed(Activity activity) {
            ActivityStack.getInstance().removeActivity(activity);
        }

        public void onActivityPaused(Activity activity) {}

        public void onActivityResumed(Activity activity) {}

        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

        public void onActivityStarted(Activity activity) {

            // Excluded classes are skipped on both start and stop, so their events cancel out and
            // the count stays balanced.
            if (isExcludedActivity(activity)) return;

            startedCount++;
            if (startedCount == 1) {
                if (listener != null) {
                    listener.onForeground();
                }
            }
        }

        public void onActivityStopped(Activity activity) {

            if (isExcludedActivity(activity)) return;

            startedCount--;
            if (startedCount == 0) {
                if (listener != null) {
                    listener.onBackground();
                }
            }
        }
    };

    public void registerCallbacks(Application app, ForegroundListener listener) {
        // Stored before registering so the first start after registration already reaches the
        // listener; a later call replaces it.
        this.listener = listener;
        app.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    private boolean isExcludedActivity(Activity activity) {
        // getName gives the fully qualified name, so the comparisons below must use full package
        // paths.
        String localClassName = activity.getClass().getName();

        if (!TextUtils.isEmpty(localClassName) && "com.fanjun.keeplive.activity.OnePixelActivity".equals(localClassName))
            return true;

        if (!TextUtils.isEmpty(localClassName) && "com.zaltefen.guess.activity.InnerAdActivity".equals(localClassName))
            return true;

        if (!TextUtils.isEmpty(localClassName) && "com.zaltefen.guess.activity.ScreenAdActivity".equals(localClassName))
            return true;

        if (!TextUtils.isEmpty(localClassName) && "com.zaltefen.guess.getui.activity.InvokeActivity".equals(localClassName))
            return true;

        return false;
    }
}
