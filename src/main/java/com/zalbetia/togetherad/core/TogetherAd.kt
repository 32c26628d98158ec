package com.zalbetia.togetherad.core

import com.zalbetia.togetherad.core.provider.BaseAdProvider

/**
 * Global settings of the ad aggregator and the registry of the ad providers. Each provider module
 * registers itself here from its init under its provider type ("csj", "gdt", "baidu").
 */
object TogetherAd {

    /**
     * Share of requests per provider type.
     */
    var publicProviderRatio: Map<String, Int> = mapOf()

    /**
     * Whether loge prints.
     */
    var printLogEnable = false

    /**
     * Whether a failed provider switches to the next one.
     */
    var failedSwitchEnable = true

    /**
     * Longest wait in ms for an ad to load before the helpers report onAdFailedAll; 0 means no limit.
     */
    var maxFetchDelay = 0L

    /**
     * LinkedHashMap keeps registration order, which decides which provider findProvider matches
     * first. Registering a type again replaces its creator but keeps its place in that order.
     */
    private val mProviders = LinkedHashMap<String, () -> BaseAdProvider>()

    /**
     * Provider types registered so far, in registration order.
     */
    val providerTypes: Set<String>
        get() = mProviders.keys

    /**
     * Registers a provider type; [creator] makes a new provider for every request, since a provider
     * keeps its listener from request to show.
     */
    fun addProvider(providerType: String, creator: () -> BaseAdProvider) {
        // Only the creator is stored, so no provider exists until a request asks for one.
        mProviders[providerType] = creator
    }

    /**
     * Null when the type was never registered.
     */
    internal fun providerCreator(providerType: String): (() -> BaseAdProvider)? = mProviders[providerType]
}
