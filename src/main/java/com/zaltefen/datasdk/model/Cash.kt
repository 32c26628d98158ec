/*
 * Holds text, a button label and two integer settings for a cash prompt.
 */
package com.zaltefen.datasdk.model

data class Cash(
    val content: String,
    val btn: String,
    val first_cash_max: Int,
    val show_dialog_question: Int
)
