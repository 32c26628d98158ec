/*
 * Carries a dialog's texts, reward type, coins and optional RewardAd.
 */
package com.zaltefen.datasdk.model

data class DialogInfo(
        val desc: String?,
        val descs: String?,
        val reward_type: String?,
        val coin: Int,
        var warning: String?,
        var rewardAd: RewardAd? = null) : Base()
