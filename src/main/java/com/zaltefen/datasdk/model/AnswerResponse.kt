/*
 * Answer result fields: correctness, win streak, wallet, plus optional dialog, reward ad and PK
 * data.
 */
package com.zaltefen.datasdk.model

data class AnswerResponse(
    val is_right: Int = 0,
    val continuous_win: Int = 0,
    var relive_ticket: String? = null,
    val wallet_money: Int = 0,
    val dialog_info: DialogInfo? = null,
    var gameMode: Int = 0,
    val rewardAd: RewardAd? = null,
    val success_num: Int = 0,
    val pk: PK? = null
) : Base()
