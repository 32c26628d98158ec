/*
 * Numeric codes for where a RewardEvent comes from.
 */
package com.zaltefen.basic.utils.rxutils

enum class RewardSource(var source: Int) {
    REWARD_DIALOG_RIGHT(1),
    REWARD_DIALOG_FAIL(2),
    REWARD_HOME_FRAGMENT(3),
    REWARD_PK_FRAGMENT(4)
}
