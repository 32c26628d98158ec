/*
 * Holds one task; need_level and now_level are var, so they can change after construction.
 */
package com.zaltefen.datasdk.model

data class Task(
        var need_level: Int, val coin: Int, val desc: String?, val type: String?,
        var now_level: Int, val status: Int, val show_status: Int,
        val ticket: String?, val sence: String?
)
