/*
 * Holds nullable article fields id, pic, link and title, each defaulting to an empty string.
 */
package com.zaltefen.datasdk.model

data class HotArticle(
    var id: String? = "",
    var pic: String? = "",
    var link: String? = "",
    var title: String? = ""
)
