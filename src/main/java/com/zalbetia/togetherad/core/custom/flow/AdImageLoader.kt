package com.zalbetia.togetherad.core.custom.flow

import android.content.Context
import android.widget.ImageView

/**
 * Loads an ad image url into an ImageView (DefaultImageLoader downloads it itself).
 */
interface AdImageLoader {

    /**
     * The call returns nothing, so a failed load has to be handled inside the implementation.
     */
    fun loadImage(context: Context, imageView: ImageView, imgUrl: String)
}
