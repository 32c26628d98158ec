package com.zalbetia.togetherad.core.listener

/**
 * View callbacks of one shown native express ad.
 */
interface NativeViewListener {

    /**
     * Every callback defaults to nothing; providerType names the network of the shown ad.
     */
    fun onAdExposed(providerType: String) {}

    fun onAdClicked(providerType: String) {}

    fun onAdRenderSuccess(providerType: String) {}

    fun onAdRenderFail(providerType: String) {}

    fun onAdClose(providerType: String) {}
}
