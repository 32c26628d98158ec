/*
 * Turns a string of epoch seconds into yyyy-MM-dd HH:mm:ss in the default time zone; "60" becomes
 * 60000 ms, and non-numeric text throws.
 */
package com.zaltefen.basic.utils

import java.text.SimpleDateFormat
import java.util.Date

object TimeFormatter {
    private var pattern = "yyyy-MM-dd HH:mm:ss"
    private const val millisPerDay = 24 * 60 * 60 * 1000

    fun format(time: String): String {
        val format = SimpleDateFormat(pattern)
        val date = Date(time.toInt() * 1000L)
        return format.format(date)
    }

}
