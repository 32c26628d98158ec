/*
 * Every method has an empty default body, so one listener type serves both rewarded and
 * full-screen video requests and overrides only the events it handles.
 */
package com.zalbetia.togetherad.core.listener

/**
 * Rewarded and full-screen video callbacks.
 */
interface RewardListener : BaseListener {

    fun onAdLoaded(providerType: String) {}

    fun onAdClicked(providerType: String) {}

    fun onAdShow(providerType: String) {}

    fun onAdExpose(providerType: String) {}

    fun onAdVideoComplete(providerType: String) {}

    fun onAdVideoCached(providerType: String) {}

    fun onAdRewardVerify(providerType: String) {}

    fun onAdClose(providerType: String) {}
}
