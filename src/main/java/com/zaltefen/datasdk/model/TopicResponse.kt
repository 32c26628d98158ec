/*
 * Wraps a nullable mutable ArrayList of Topic, null when built with defaults.
 */
package com.zaltefen.datasdk.model

data class TopicResponse(
    var topics: ArrayList<Topic>? = null
)
