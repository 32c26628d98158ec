package com.zalbetia.togetherad.core.utils

import android.util.Log
import com.zalbetia.togetherad.core.TogetherAd

/**
 * Logs the message as an error under the tag "TogetherAd" when TogetherAd.printLogEnable is on.
 * One declaration for both call forms: loge(msg) and msg.loge().
 */
val loge: String.() -> Unit = {
    if (TogetherAd.printLogEnable) {
        // The flag is read on every call, so changing it takes effect for the next message.
        Log.e("TogetherAd", this)
    }
}
