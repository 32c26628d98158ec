/*
 * A Serializable data class extending Base; all parameters but one must be passed, and
 * wallet_money is the only val.
 */
package com.zaltefen.datasdk.model

import java.io.Serializable

data class Music(
    var show_title: String?,
    var play_url: String?,
    val wallet_money: Int,
    var total_count: Int,
    var success_num: Int,
    var continuous_win: Int,
    var ticket: String?,
    var relive_ticket: String?,
    var answer_list: List<Answer>?,
    var finger_position: Int = -1
) : Base(), Serializable
