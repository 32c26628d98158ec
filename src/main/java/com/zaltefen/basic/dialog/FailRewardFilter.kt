/*
 * Passes only RewardEvents whose source marks them as coming from the answer-fail dialog.
 */
package com.zaltefen.basic.dialog

import com.zaltefen.basic.utils.rxutils.RewardEvent
import com.zaltefen.basic.utils.rxutils.RewardSource
import io.reactivex.functions.Predicate

internal object FailRewardFilter : Predicate<RewardEvent> {
    override fun test(it: RewardEvent): Boolean = it.source == RewardSource.REWARD_DIALOG_FAIL.source
}
