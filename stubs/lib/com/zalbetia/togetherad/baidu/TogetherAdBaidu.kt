// Stand-in for TogetherAd's Baidu Mobads module: no SDK is started; init registers the placeholder
// BaiduProvider under the given provider type.
package com.zalbetia.togetherad.baidu

import android.content.Context
import com.zalbetia.togetherad.core.TogetherAd

object TogetherAdBaidu {

    /**
     * Ad slot ids by the app's slot keys.
     */
    var idMapBaidu: Map<String, String> = mapOf()

    fun init(context: Context, adProviderType: String, baiduAdAppId: String) {
        TogetherAd.addProvider(adProviderType) { BaiduProvider() }
    }
}
