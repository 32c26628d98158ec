/*
 * A lottery entry with an optional name, an integer coin amount and an integer type.
 */
package com.zaltefen.datasdk.model

data class Lottery(
    val name: String?,
    val coin: Int,
    val type: Int
)
