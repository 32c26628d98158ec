// Stand-in for the GDT (Tencent) provider of TogetherAd: a plain placeholder ad provider
// (see PlaceholderAdProvider) plus the GDT settings the app sets.
package com.zalbetia.togetherad.gdt

import com.zalbetia.togetherad.placeholder.PlaceholderAdProvider

class GdtProvider : PlaceholderAdProvider("广点通 GDT", 0xFF2BAE66.toInt()) {

    override fun nativeExpressWidthDp(): Float? = Native.expressViewAcceptedSizeWidth

    /**
     * Native express settings; sizes in dp, a height of 0 means auto.
     */
    object Native {
        var expressViewAcceptedSizeWidth = 0f
        var expressViewAcceptedSizeHeight = 0f

        fun setExpressViewAcceptedSize(width: Float, height: Float) {
            expressViewAcceptedSizeWidth = width
            expressViewAcceptedSizeHeight = height
        }
    }
}
