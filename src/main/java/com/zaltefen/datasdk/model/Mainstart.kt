/*
 * A plain mutable class rather than a data class, so it gets no generated equals or copy; every
 * field is non-null with a zero or empty default.
 */
package com.zaltefen.datasdk.model

class Mainstart {
    var continuous_win: Int = 0
    var success_num: Int = 0
    var theme: Int = 0
    var total_count: Int = 0
    var wallet_money: Int = 0
    var user_agreement_url: String = ""
    var privacy_policy_url: String = ""
    var about_url: String = ""
    var sign: String = ""
    var uid: String = ""
    var token: String = ""
    /**
     * Starts at -1, while every other Int field starts at 0.
     */
    var ad_show: Int = -1
}
