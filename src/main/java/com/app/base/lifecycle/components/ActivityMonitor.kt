/*
 * Counts created and started activities through one set of application lifecycle callbacks. It
 * publishes on a subject when the first activity is created or started and when the last one is
 * stopped or destroyed. Alongside the counts it keeps an ordered list of live activities and a
 * weak handle to the resumed one. It also overrides the text scaled density of each new activity
 * from a stored scale and the screen width. The callbacks are registered in the constructor, which
 * runs once, on the first getInstance call.
 */
package com.app.base.lifecycle.components

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log
import com.zaltefen.basic.utils.Logger
import com.zaltefen.basic.utils.ScreenUtils
import com.zaltefen.common.utils.AppPrefs
import com.zaltefen.guess.app.GlobalApplication
import java.lang.ref.WeakReference
import java.util.LinkedList

/**
 * An Activity Monitor
 */

class ActivityMonitor : ContextHolder(){

    //states of activities' lifecycle in app.
    private val STATE_NO_ACTIVITY_CREATED = 1
    private val STATE_FIRST_ACTIVITY_CREATED = 2
    private val STATE_FIRST_ACTIVITY_START = 3
    private val STATE_LAST_ACTIVITY_STOP = 4

    companion object {

        @JvmStatic
        fun getInstance(): ActivityMonitor {
            return sInst
        }

        /**
         * Built on first access, so activities created before that call are missing from the
         * counts and the list.
         */
        private val sInst: ActivityMonitor by lazy { ActivityMonitor() }
    }

    //emits 1 when the first activity is created, 2 when the last one is destroyed,
    //3 when the first one starts and 4 when the last one stops
    private val stateSubject = io.reactivex.subjects.PublishSubject.create<Int>()

    private val activities = LinkedList<Activity>()

    /**
     * Reads the constants above, which must stay declared before this field; otherwise the
     * initializer would read 0.
     */
    private var state = STATE_NO_ACTIVITY_CREATED

    /**
     * Held weakly so the resumed activity is not kept alive by the monitor; it is cleared on
     * pause, so null means no activity is resumed.
     */
    private var resumedActivity: WeakReference<Activity>? = null

    private val application: GlobalApplication = GlobalApplication.getGlobalApp()

    /**
     * Read once, when the monitor is built, and reused for every activity that is created
     * afterwards.
     */
    private val screenWidth: Int = ScreenUtils.getScreenWidth(context)

    @Volatile
    private var createdCount = 0
    @Volatile
    private var startedCount = 0

    init {
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks{
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // A change from 0 to 1 marks the first created activity.
                createdCount++
                if (createdCount == 1) {
                    state = STATE_FIRST_ACTIVITY_CREATED
                    stateSubject.onNext(1)
                }

                Log.i("ActivityMonitor", "onActivityCreated: ")

                applyScaledDensity(activity)

                synchronized(activities) {
                    activities.add(activity)
                }
            }

            override fun onActivityStarted(activity: Activity) {
                startedCount++
                if (startedCount == 1) {
                    state = STATE_FIRST_ACTIVITY_START
                    stateSubject.onNext(STATE_FIRST_ACTIVITY_START)
                }
            }

            override fun onActivityResumed(activity: Activity) {
                resumedActivity = WeakReference(activity)
            }

            override fun onActivityPaused(activity: Activity) {
                resumedActivity = null
            }

            override fun onActivityStopped(activity: Activity) {
                startedCount--
                if (startedCount == 0) {
                    state = STATE_LAST_ACTIVITY_STOP
                    stateSubject.onNext(STATE_LAST_ACTIVITY_STOP)
                }
                // If more stops arrive than starts, as for an activity started before
                // registration, the count is held at 0 so the next start still counts as the
                // first.
                if (startedCount < 0) {
                    startedCount = 0
                }

            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle?) {

            }

            override fun onActivityDestroyed(activity: Activity) {
                createdCount--
                if (createdCount == 0) {
                    state = STATE_NO_ACTIVITY_CREATED
                    stateSubject.onNext(STATE_FIRST_ACTIVITY_CREATED)
                }
                if (createdCount < 0) {
                }
                synchronized(activities) {
                    // Removes the entry added in onActivityCreated, the first matching one in the
                    // list.
                    activities.remove(activity)
                }
            }
        })
    }

    private fun applyScaledDensity(activity: Activity) {
        var resources = activity.resources
        val displayMetrics = resources.displayMetrics
        var fontSizeScale = AppPrefs.getFontSizeScale(GlobalApplication.getAppContext())
        Logger.info("scaledDensity-->$fontSizeScale")
        // With a stored scale of 1.0 and a screen 1080 px wide, scaledDensity is 1.0 * 1080 / 375
        // = 2.88, so text sized in sp grows with screen width.
        var scaledDensity = fontSizeScale * (screenWidth / 375f)
        displayMetrics.scaledDensity = scaledDensity
        // Also written to the application's metrics, so text measured through the application
        // context uses the same value.
        application.resources.displayMetrics.scaledDensity = scaledDensity
    }
}
