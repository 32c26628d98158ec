/*
 * Invitation payload with mostly nullable fields. task_num defaults to 0 when it is omitted in a
 * Kotlin call.
 */
package com.zaltefen.datasdk.model

class InvitationResponse(
    var cash_amount: String,
    var msg: String?,
    var invite_code: String?,
    var invite_list: List<InviteUser>?,
    var content: String?,
    var cash_money: String?,
    var task_num: Int = 0,
    var tips: String?
)
