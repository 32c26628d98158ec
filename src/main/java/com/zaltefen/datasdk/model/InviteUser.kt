/*
 * One invited user: an integer uid plus an optional name and avatar.
 */
package com.zaltefen.datasdk.model

data class InviteUser(var uid: Int, val name: String?, val avatar: String?)
