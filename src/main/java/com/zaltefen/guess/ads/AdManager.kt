/*
 * Sets up three ad platforms behind the TogetherAd wrapper and fetches ad settings from the app's
 * own API. init registers each platform under its AdProviderType string, then maps the shared slot
 * names ad_splash, ad_inter and ad_reward to that platform's ids. It gives all three providers
 * equal weight and sets the global options for logging, fallback and fetch time. loadAd does not
 * use that setup; it only enqueues the getAds request.
 */
package com.zaltefen.guess.ads

import android.content.Context

import com.zalbetia.togetherad.baidu.TogetherAdBaidu
import com.zalbetia.togetherad.core.TogetherAd
import com.zalbetia.togetherad.core.utils.ScreenUtil
import com.zalbetia.togetherad.core.utils.getDp
import com.zalbetia.togetherad.csj.CsjProvider
import com.zalbetia.togetherad.csj.TogetherAdCsj
import com.zalbetia.togetherad.gdt.TogetherAdGdt
import com.zaltefen.datasdk.model.ADModels
import com.zaltefen.datasdk.rxutils.RxCallback
import com.zaltefen.datasdk.rxutils.RxHelper
import com.zaltefen.guess.R

object AdManager {

    /**
     * 三个平台使用相同的广告位key
     */
    fun init(context: Context) {

        // Only the CSJ platform also receives the app name, read from string resources.
        TogetherAdCsj.init(context,AdProviderType.CSJ.type, "YOUR_CSJ_APP_ID", context.getString(R.string.app_name))
        TogetherAdGdt.init(context, AdProviderType.GDT.type, "YOUR_GDT_APP_ID")
        TogetherAdBaidu.init(context, AdProviderType.BAIDU.type, "YOUR_BAIDU_APP_ID")

        // 穿山甲开屏图片可接受尺寸
        CsjProvider.Splash.setImageAcceptedSize(ScreenUtil.getDisplayMetricsWidth(context), ScreenUtil.getDisplayMetricsHeight(context) - getDp(100f).toInt())


        //穿山甲id
        TogetherAdCsj.idMapCsj = mapOf(
            "ad_splash" to "YOUR_CSJ_SPLASH_ID",
            "ad_inter" to "YOUR_CSJ_INTER_ID",
            "ad_reward" to "YOUR_CSJ_REWARD_ID"
        )


        //GDT id
        TogetherAdGdt.idMapGDT = mapOf(
            "ad_splash" to "YOUR_GDT_SPLASH_ID",
            "ad_inter" to "YOUR_GDT_INTER_ID",
            "ad_reward" to "YOUR_GDT_REWARD_ID"
        )

        //百度id
        TogetherAdBaidu.idMapBaidu = mapOf(
            "ad_splash" to "YOUR_BAIDU_SPLASH_ID",
            "ad_inter" to "YOUR_BAIDU_INTER_ID",
            "ad_reward" to "YOUR_BAIDU_REWARD_ID"
        )

        // Each provider gets weight 1, so all three are weighted equally. The keys must match the
        // type strings passed to each platform's init above.
        TogetherAd.publicProviderRatio = mapOf(AdProviderType.GDT.type to 1, AdProviderType.BAIDU.type to 1, AdProviderType.CSJ.type to 1)

        // 是否开启 打印日志功能
        TogetherAd.printLogEnable = false
        // 是否开启 请求多平台时，若最优先平台请求失败，则自动请求次优先平台
        TogetherAd.failedSwitchEnable = true
        // 最大拉取时长 大于这个值就直接显示
        TogetherAd.maxFetchDelay = 20000L

    }


    /**
     * enqueue gets null instead of an activity, so the request is not tied to any screen. type is
     * forwarded unchanged to getAds, and the outcome goes straight to the caller's rxCallback.
     */
    fun loadAd(type: String, rxCallback: RxCallback<ADModels>) {
        RxHelper.getInstance()
            .enqueue(null, RxHelper.apiService().getAds(type), rxCallback)
    }


}
