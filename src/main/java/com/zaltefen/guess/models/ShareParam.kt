/*
 * Parcelable share request in which every field has a default, so it can be built with only the
 * values a platform needs and passed through an Intent or Bundle.
 */
package com.zaltefen.guess.models

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ShareParam(
        /*分享平台*/
        var type: ShareType = ShareType.TYPE_WECHAT,
        /*分享的imageUrl*/
        var imageUrl: String = "",
        /*分享标题*/
        var shareTitle: String = "",
        /*分享内容*/
        var ShareContent: String = "",
        /*分享指定的url*/
        var shareTargetUrl: String = "",
        /*分享场景*/
        var shareScene: String = "",
        /*分享的appId*/
        var shareAppId: String = "",
        /*分享的页面path*/
        var shareAppPage: String = "",
        /*分享标志id*/
        var shareId: String = ""

) : Parcelable
