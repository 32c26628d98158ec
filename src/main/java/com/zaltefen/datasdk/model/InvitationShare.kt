/*
 * Immutable share data: title, description, picture and url, each of them nullable.
 */
package com.zaltefen.datasdk.model

class InvitationShare(val share_title: String?, val share_desc: String?, val share_pic: String?, val url: String?)
