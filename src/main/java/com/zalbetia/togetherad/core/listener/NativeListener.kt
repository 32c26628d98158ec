package com.zalbetia.togetherad.core.listener

/**
 * Native express list callbacks; the ad objects of adList are shown with AdHelperNativeExpress.show.
 */
interface NativeListener : BaseListener {

    /**
     * Pass adList to AdHelperNativeExpress.destroyAd once the ads are no longer shown.
     */
    fun onAdLoaded(providerType: String, adList: List<Any>) {}
}
