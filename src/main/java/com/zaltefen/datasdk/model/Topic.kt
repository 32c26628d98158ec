/*
 * Every field is a nullable String that defaults to empty, including user_num.
 */
package com.zaltefen.datasdk.model

data class Topic(
    var tid: String? = "",
    var name: String? = "",
    var pic: String? = "",
    var user_num: String? = ""
)
