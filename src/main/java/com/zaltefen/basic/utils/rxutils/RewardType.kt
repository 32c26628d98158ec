package com.zaltefen.basic.utils.rxutils

/**
 * Kind of reward; RewardActivity posts 0, the music reward.
 */
enum class RewardType(var type: Int) {
    /**
     * type is a mutable property and holds 0 for this entry.
     */
    MUSIC_REWARD(0)
}
