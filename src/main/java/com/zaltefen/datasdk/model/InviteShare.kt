/*
 * Share fields like InvitationShare, plus a mutable title and a required Share value.
 */
package com.zaltefen.datasdk.model

data class InviteShare(var share_title: String?, val share_desc: String?, val share_pic: String?,val url: String?, var shareType: Share)
