package com.zalbetia.togetherad.core.config

import com.zalbetia.togetherad.core.TogetherAd
import com.zalbetia.togetherad.core.provider.BaseAdProvider

/**
 * Makes the provider registered under a provider type.
 */
object AdProviderLoader {

    /**
     * A new provider of [providerType], or null when no provider of that type was initialised.
     */
    fun loadAdProvider(providerType: String): BaseAdProvider? {
        // Invokes the creator on every call, so two calls give two separate providers when the
        // creator makes new objects.
        return TogetherAd.providerCreator(providerType)?.invoke()
    }
}
