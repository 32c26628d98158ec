/*
 * Mutable holder for one video entry with its author and share details, whose fields can all be
 * reassigned after creation. Every value is a nullable String defaulting to null, even counts and
 * dimensions, except lists, isPlaying and praise.
 */
package com.zaltefen.datasdk.model

data class PlayVideoModel(
        var id: String? = null,
        var title: String? = null,
        var pic: String? = null,
        var hits_total: String? = null,
        var user_hits: String? = null,
        var duration: String? = null,
        var vid: String? = null,
        var uid: String? = null,
        var name: String? = null,
        var avatar: String? = null,
        var createtime: String? = null,
        var share_title: String? = null,
        var share_pic: String? = null,
        var width: String? = null,
        var height: String? = null,
        var mp4: String? = null,
        var type: String? = null,
        var lists: ArrayList<ADModel>? = null,
        var isPlaying: Boolean = false,
        var praise: String = "")
