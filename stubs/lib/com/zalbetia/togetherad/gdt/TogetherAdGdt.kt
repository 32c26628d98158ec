// Stand-in for TogetherAd's GDT (Tencent) module: no SDK is started; init registers the placeholder
// GdtProvider under the given provider type.
package com.zalbetia.togetherad.gdt

import android.content.Context
import com.zalbetia.togetherad.core.TogetherAd

object TogetherAdGdt {

    /**
     * Ad slot ids by the app's slot keys.
     */
    var idMapGDT: Map<String, String> = mapOf()

    fun init(context: Context, adProviderType: String, gdtAdAppId: String) {
        TogetherAd.addProvider(adProviderType) { GdtProvider() }
    }
}
