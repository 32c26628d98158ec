/*
 * Groups ad entries into two nullable lists, lists and bottom_lists.
 */
package com.zaltefen.datasdk.model

data class ADModels(
    val lists: MutableList<ADModel>? = null,
    val bottom_lists: MutableList<ADModel>? = null,
)
