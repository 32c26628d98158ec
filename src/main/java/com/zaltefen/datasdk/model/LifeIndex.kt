/*
 * Holds five nullable string fields, each defaulting to empty, so the class can be built with no
 * arguments.
 */
package com.zaltefen.datasdk.model

data class LifeIndex(
    var carWashing: String? = "",
    var coldRisk: String? = "",
    var comfort: String? = "",
    var dressing: String? = "",
    var ultraviolet: String? = ""
)
