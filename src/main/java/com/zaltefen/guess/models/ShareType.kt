/*
 * Platforms a share can target; ShareParam defaults to TYPE_WECHAT.
 */
package com.zaltefen.guess.models

enum class ShareType {
    /**
     * 分享的平台
     */
    TYPE_WECHAT, TYPE_WECHAT_FRIEND, TYPE_QQ, TYPE_QQ_ZONE
}
