package com.zalbetia.togetherad.core.utils

import android.content.res.Resources
import android.util.TypedValue

/**
 * [dp] in px on this screen.
 */
fun getDp(dp: Float): Float {
    // Uses system display metrics, so 16dp at density 2 gives 32f.
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().displayMetrics)
}
