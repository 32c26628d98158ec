package com.zalbetia.togetherad.core.helper

import android.os.Handler
import android.os.Looper
import com.zalbetia.togetherad.core.TogetherAd
import com.zalbetia.togetherad.core.listener.BaseListener

/**
 * The fetch timer of the helpers: when an ad has not loaded within TogetherAd.maxFetchDelay the
 * fetch is over time, the listener gets onAdFailedAll, and later provider callbacks are dropped.
 */
abstract class BaseHelper {

    /**
     * Tied to the main looper, so the timeout always runs on the main thread, whatever thread
     * starts the timer.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    private var mTimeoutTask: Runnable? = null
    private var mIsFetchOverTime = false

    /**
     * Starts (or restarts) the timer; does nothing more when maxFetchDelay is 0 or less.
     */
    protected fun startTimer(listener: BaseListener?) {
        cancelTimer()
        // Cleared so a new request on this helper does not drop its callbacks because an earlier
        // one timed out.
        mIsFetchOverTime = false
        if (TogetherAd.maxFetchDelay <= 0) {
            return
        }
        val task = Runnable {
            // Cleared so a later cancelTimer has nothing to remove.
            mTimeoutTask = null
            mIsFetchOverTime = true
            listener?.onAdFailedAll()
        }
        mTimeoutTask = task
        mHandler.postDelayed(task, TogetherAd.maxFetchDelay)
    }

    protected fun cancelTimer() {
        // Leaves mIsFetchOverTime as it is; only startTimer resets it.
        mTimeoutTask?.let { mHandler.removeCallbacks(it) }
        mTimeoutTask = null
    }

    protected fun isFetchOverTime(): Boolean {
        return mIsFetchOverTime
    }
}
