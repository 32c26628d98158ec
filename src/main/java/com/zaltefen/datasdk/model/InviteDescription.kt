/*
 * Pairs an optional list of InviteUser entries with optional content text.
 */
package com.zaltefen.datasdk.model

data class InviteDescription(
    val list: List<InviteUser>?,
    val content: String?
)
