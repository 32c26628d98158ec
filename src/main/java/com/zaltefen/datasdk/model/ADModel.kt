/*
 * Ad entry holding thirdid, appid and a mutable pid, all defaulted.
 */
package com.zaltefen.datasdk.model

data class ADModel(
    val thirdid: Int = 0,
    val appid: String? = null,
    var pid: String? = null,
)
