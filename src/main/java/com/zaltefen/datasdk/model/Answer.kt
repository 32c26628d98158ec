/*
 * Serializable record with me and robot Players; right_id defaults to -1.
 */
package com.zaltefen.datasdk.model

import java.io.Serializable

data class Answer(
    var name: String? = null,
    var me: Player? = null,
    var robot: Player? = null,
    var right_id: Int = -1
) : Base(), Serializable
