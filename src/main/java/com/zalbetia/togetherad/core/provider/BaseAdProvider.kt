package com.zalbetia.togetherad.core.provider

import android.app.Activity
import android.view.ViewGroup
import com.zalbetia.togetherad.core.listener.InterListener
import com.zalbetia.togetherad.core.listener.NativeListener
import com.zalbetia.togetherad.core.listener.NativeViewListener
import com.zalbetia.togetherad.core.listener.RewardListener
import com.zalbetia.togetherad.core.listener.SplashListener

/**
 * One ad network. A provider is made per request (AdProviderLoader) and keeps the request's
 * listener until the ad is shown.
 */
abstract class BaseAdProvider {

    /**
     * Requests a rewarded video for [pid]; reports on [listener].
     */
    abstract fun requestRewardAdById(activity: Activity, adProviderType: String, pid: String, listener: RewardListener)

    /**
     * Shows the rewarded video loaded by the last request.
     */
    abstract fun showRewardAd(activity: Activity)

    /**
     * Like the rewarded pair, the show acts on this same provider, so keep the provider returned
     * by AdProviderLoader between request and show.
     */
    abstract fun requestFullScreenVideoAd(activity: Activity, adProviderType: String, pid: String, listener: RewardListener)

    abstract fun showFullScreenVideoAd(activity: Activity)

    abstract fun requestInterAdById(activity: Activity, adProviderType: String, pid: String, listener: InterListener)

    abstract fun showInterAdExpress(activity: Activity)

    /**
     * Releases the interstitial that this provider instance holds.
     */
    abstract fun destroyInterAd()

    /**
     * Requests a splash ad for [pid] and shows it in [container] once loaded.
     */
    abstract fun showSplashAd(activity: Activity, adProviderType: String, pid: String, container: ViewGroup, listener: SplashListener)

    /**
     * Requests [adCount] native express ads; [viewListener] receives the view events of the ads of
     * this request.
     */
    abstract fun getNativeExpressAdList(
        activity: Activity,
        adProviderType: String,
        pid: String,
        adCount: Int,
        listener: NativeListener,
        viewListener: NativeViewListener?
    )

    /**
     * Whether [adObject] is a native express ad made by this kind of provider.
     */
    abstract fun nativeExpressAdIsBelongTheProvider(adObject: Any): Boolean

    /**
     * adObject must belong to this provider type. AdHelperNativeExpress picks the provider with
     * nativeExpressAdIsBelongTheProvider before calling this.
     */
    abstract fun showNativeExpressAd(adObject: Any, container: ViewGroup, listener: NativeViewListener?)

    /**
     * Same ownership rule as showNativeExpressAd.
     */
    abstract fun destroyNativeExpressAd(adObject: Any)
}
