/*
 * Pairs a health reminder with hot articles; both default to non-null empties.
 */
package com.zaltefen.datasdk.model

data class HealthInfo(
    var health_remind: HealthRemind?  = HealthRemind(),
    var hot_article : List<HotArticle>? = emptyList()
)
