/*
 * A nullable list of TopInfo entries plus one separate nullable my_top entry.
 */
package com.zaltefen.datasdk.model

data class TopList(
    val tops: List<TopInfo>?,
    val my_top: TopInfo?
)
