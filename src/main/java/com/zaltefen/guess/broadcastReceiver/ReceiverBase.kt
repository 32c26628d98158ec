/*
 * Base class that reads the application context from GlobalApplication whenever any subclass is
 * constructed.
 */
package com.zaltefen.guess.broadcastReceiver

import android.content.Context
import com.zaltefen.guess.app.GlobalApplication

abstract class ReceiverBase {
    private val appContext: Context

    init {
        appContext = GlobalApplication.getAppContext()
    }
}
