/*
 * Every method has an empty default body, so implementers override only the interstitial events
 * they need.
 */
package com.zalbetia.togetherad.core.listener

/**
 * Interstitial callbacks.
 */
interface InterListener : BaseListener {

    fun onAdLoaded(providerType: String) {}

    fun onAdClicked(providerType: String) {}

    fun onAdExpose(providerType: String) {}

    fun onAdClose(providerType: String) {}
}
