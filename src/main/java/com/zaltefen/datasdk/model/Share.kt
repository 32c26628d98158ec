/*
 * Enumerates two share targets; ordinals follow declaration order, TYPE_WECHAT first.
 */
package com.zaltefen.datasdk.model

enum class Share {
    TYPE_WECHAT,
    TYPE_WECHAT_FRIEND
}
