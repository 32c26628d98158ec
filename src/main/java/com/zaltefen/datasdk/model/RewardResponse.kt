/*
 * Wraps an optional DialogInfo, null by default, on top of Base.
 */
package com.zaltefen.datasdk.model

data class RewardResponse(
    var dialog_info: DialogInfo? = null
) : Base()
