/*
 * One ranking entry; every field but the integer score may be null.
 */
package com.zaltefen.datasdk.model

data class TopInfo(
    val pos: String?,
    val name: String?,
    val avatar: String?,
    val score: Int
)
