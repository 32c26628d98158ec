/*
 * Extends Base and is Serializable; cash_range and list both hold WithDrawItem entries and either
 * may be null.
 */
package com.zaltefen.datasdk.model

import java.io.Serializable

data class WithDraw(
        var wallet_money: Int,
        var fen_cash: Int,
        var cash_range: List<WithDrawItem>?,
        var list: List<WithDrawItem>?,
        var content: String?,
        var first_cash: Int
) : Base(), Serializable
