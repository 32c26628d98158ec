package com.zalbetia.togetherad.core.listener

/**
 * Callbacks every ad request reports; providerType is "csj", "gdt" or "baidu".
 */
interface BaseListener {

    /**
     * Before each provider's request; called again for every provider tried.
     */
    fun onAdStartRequest(providerType: String) {}

    /**
     * One provider failed; the helper goes on with the next one.
     */
    fun onAdFailed(providerType: String, failedMsg: String?) {}

    /**
     * Every provider failed, or the fetch ran over TogetherAd.maxFetchDelay.
     */
    fun onAdFailedAll() {}
}
