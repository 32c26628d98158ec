/*
 * Groups a HealthRemind with a HotArticle list, defaulting to a new HealthRemind and an empty
 * list.
 */
package com.zaltefen.datasdk.model

data class MainInfo(
    var health_remind: HealthRemind? = HealthRemind(),
    var hot_article: List<HotArticle>? = listOf()
)
