// Stand-in for the CSJ (ByteDance Pangle) provider of TogetherAd: a plain placeholder ad provider
// (see PlaceholderAdProvider) plus the CSJ settings the app sets.
package com.zalbetia.togetherad.csj

import com.zalbetia.togetherad.placeholder.PlaceholderAdProvider

class CsjProvider : PlaceholderAdProvider("穿山甲 CSJ", 0xFF3A7BD5.toInt()) {

    /**
     * Splash settings.
     */
    object Splash {
        var imageAcceptedSizeWidth = 1080
        var imageAcceptedSizeHeight = 1920

        fun setImageAcceptedSize(width: Int, height: Int) {
            imageAcceptedSizeWidth = width
            imageAcceptedSizeHeight = height
        }
    }

    override fun nativeExpressWidthDp(): Float? = Native.expressViewAcceptedSizeWidth

    /**
     * Native express settings; sizes in dp, a height of 0 means auto.
     */
    object Native {
        private var nativeAdType = 0
        var expressViewAcceptedSizeWidth = 0f
        var expressViewAcceptedSizeHeight = 0f

        fun setNativeAdType(type: Int) {
            nativeAdType = type
        }

        fun setExpressViewAcceptedSize(width: Float, height: Float) {
            expressViewAcceptedSizeWidth = width
            expressViewAcceptedSizeHeight = height
        }
    }
}
