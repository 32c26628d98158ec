/*
 * Barrage entry of score, name and avatar, nullable strings without defaults.
 */
package com.zaltefen.datasdk.model

data class BarrageInfo(
    val score: String?,
    val name: String?,
    val avatar: String?
) : Base()
