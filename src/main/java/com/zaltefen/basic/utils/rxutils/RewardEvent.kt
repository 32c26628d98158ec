package com.zaltefen.basic.utils.rxutils

/**
 * source代表奖励事件来源，type代表事件类型，status代表事件状态，data为附带数据
 */
data class RewardEvent(val source: Int = RewardSource.REWARD_HOME_FRAGMENT.source,
                       val type: Int = RewardType.MUSIC_REWARD.type,
                       val status: Int = RewardStatus.REWARD_SUCCESS.status,
                       val data: Any? = null
)
