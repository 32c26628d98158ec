/*
 * Plain holder of share settings with every field defaulted, so it can be built empty;
 * share_box_show starts at 1 and share_type at 0.
 */
package com.zaltefen.datasdk.model

data class ShareModel(
        var share_h5_url: String? = null,//用户分享出去的链接
        var share_title: String? = null,//标题
        var share_pic: String? = null,//分享时候的图片
        var share_box_show: Int = 1,//分享按钮是否展示
        var play_share: SharePage? = null,//分享小程序
        var share_desc: String? = null,//分享的描述
        var share_type: Int = 0,//分享方式
)
