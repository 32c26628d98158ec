/*
 * Wraps one required TaskModel, video_ad, which has no default.
 */
package com.zaltefen.datasdk.model

data class CleanCompleteInfo(
    var video_ad: TaskModel
)
