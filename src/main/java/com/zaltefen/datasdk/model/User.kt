/*
 * Wraps a single non-null Account in a mutable staff property.
 */
package com.zaltefen.datasdk.model

import com.zaltefen.common.utils.Account

data class User(
    var staff: Account
)
