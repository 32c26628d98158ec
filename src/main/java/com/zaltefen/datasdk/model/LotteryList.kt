/*
 * Groups a non-null list of Lottery products with an integer last_time value.
 */
package com.zaltefen.datasdk.model

data class LotteryList(
    val product: List<Lottery>,
    val last_time: Int
)
