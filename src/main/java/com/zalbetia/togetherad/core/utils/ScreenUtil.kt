/*
 * Both methods read the pixel size from the given context's resource display metrics, with nothing
 * cached between calls.
 */
package com.zalbetia.togetherad.core.utils

import android.content.Context

/**
 * Screen size in px.
 */
object ScreenUtil {

    fun getDisplayMetricsWidth(context: Context): Int {
        return context.resources.displayMetrics.widthPixels
    }

    fun getDisplayMetricsHeight(context: Context): Int {
        return context.resources.displayMetrics.heightPixels
    }
}
