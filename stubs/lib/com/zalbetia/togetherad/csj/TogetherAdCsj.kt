// Stand-in for TogetherAd's CSJ (ByteDance Pangle) module: no SDK is started; init registers the
// placeholder CsjProvider under the given provider type.
package com.zalbetia.togetherad.csj

import android.content.Context
import com.zalbetia.togetherad.core.TogetherAd

object TogetherAdCsj {

    /**
     * Ad slot ids by the app's slot keys.
     */
    var idMapCsj: Map<String, String> = mapOf()

    fun init(context: Context, adProviderType: String, csjAdAppId: String, appName: String) {
        TogetherAd.addProvider(adProviderType) { CsjProvider() }
    }
}
