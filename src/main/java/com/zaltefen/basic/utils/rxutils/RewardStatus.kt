package com.zaltefen.basic.utils.rxutils

/**
 * Outcome of a rewarded video; RewardActivity starts at 2, which is neither.
 */
enum class RewardStatus(var status: Int) {
    /**
     * Here status equals the ordinal. Reordering entries would change the ordinal but not status.
     */
    REWARD_FAIL(0),
    REWARD_SUCCESS(1)
}
