package com.zalbetia.togetherad.core.listener

/**
 * Splash callbacks; a shown splash always ends with onAdDismissed (skipped or timed out).
 */
interface SplashListener : BaseListener {

    /**
     * Sent only for the first provider that loads, because the helper then stops trying the
     * others.
     */
    fun onAdLoaded(providerType: String) {}

    fun onAdExposure(providerType: String) {}

    fun onAdClicked(providerType: String) {}

    fun onAdDismissed(providerType: String) {}
}
