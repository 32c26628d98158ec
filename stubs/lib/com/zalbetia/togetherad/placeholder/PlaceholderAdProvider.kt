// Stand-in: the ad networks behind TogetherAd (CSJ/Pangle, GDT/Tencent, Baidu Mobads) are ad services
// that cannot be had here. This provider does what a network's provider does for the app without any
// network: it shows a plain placeholder ad view (a coloured TextView saying it is an ad placeholder)
// and reports the callbacks in a real network's order on the main thread.
//   reward:      onAdStartRequest, onAdLoaded, onAdVideoCached | show: onAdShow, onAdExpose,
//                ~1.5 s later onAdVideoComplete, onAdRewardVerify, then onAdClose on a tap or ~1 s later
//   full screen: the same without onAdRewardVerify
//   inter:       onAdStartRequest, onAdLoaded | show: onAdExpose, onAdClose on a tap or ~1.5 s later
//   splash:      onAdStartRequest, onAdLoaded, onAdExposure, onAdDismissed on a tap (skip) or ~1.5 s later
//   native:      onAdStartRequest, onAdLoaded(list) | show (at the network's accepted width): onAdRenderSuccess,
//                onAdExposed, onAdClicked on a tap
package com.zalbetia.togetherad.placeholder

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.zalbetia.togetherad.core.listener.InterListener
import com.zalbetia.togetherad.core.listener.NativeListener
import com.zalbetia.togetherad.core.listener.NativeViewListener
import com.zalbetia.togetherad.core.listener.RewardListener
import com.zalbetia.togetherad.core.listener.SplashListener
import com.zalbetia.togetherad.core.provider.BaseAdProvider

open class PlaceholderAdProvider(private val networkName: String, private val color: Int) : BaseAdProvider() {

    private val mHandler = Handler(Looper.getMainLooper())

    private var mRewardListener: RewardListener? = null
    private var mRewardType = ""
    private var mFullScreenListener: RewardListener? = null
    private var mFullScreenType = ""
    private var mInterListener: InterListener? = null
    private var mInterType = ""
    private var mInterView: View? = null

    override fun requestRewardAdById(activity: Activity, adProviderType: String, pid: String, listener: RewardListener) {
        mRewardListener = listener
        mRewardType = adProviderType
        listener.onAdStartRequest(adProviderType)
        mHandler.post {
            listener.onAdLoaded(adProviderType)
            listener.onAdVideoCached(adProviderType)
        }
    }

    override fun showRewardAd(activity: Activity) {
        val listener = mRewardListener ?: return
        showVideo(activity, "激励视频", mRewardType, listener, true)
    }

    override fun requestFullScreenVideoAd(activity: Activity, adProviderType: String, pid: String, listener: RewardListener) {
        mFullScreenListener = listener
        mFullScreenType = adProviderType
        listener.onAdStartRequest(adProviderType)
        mHandler.post {
            listener.onAdLoaded(adProviderType)
            listener.onAdVideoCached(adProviderType)
        }
    }

    override fun showFullScreenVideoAd(activity: Activity) {
        val listener = mFullScreenListener ?: return
        showVideo(activity, "全屏视频", mFullScreenType, listener, false)
    }

    /**
     * Covers the activity with the placeholder "video"; it plays for VIDEO_MS, then closes on a tap
     * or CLOSE_MS later.
     */
    private fun showVideo(activity: Activity, title: String, type: String, listener: RewardListener, reward: Boolean) {
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        val view = placeholderView(activity, title)
        content.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        listener.onAdShow(type)
        listener.onAdExpose(type)
        var complete = false
        var closed = false
        val close = {
            if (!closed) {
                closed = true
                content.removeView(view)
                listener.onAdClose(type)
            }
        }
        view.setOnClickListener {
            if (complete) close()
        }
        mHandler.postDelayed({
            complete = true
            listener.onAdVideoComplete(type)
            if (reward) {
                listener.onAdRewardVerify(type)
            }
            view.text = "${view.text}\n(点击关闭 / tap to close)"
            mHandler.postDelayed({ close() }, CLOSE_MS)
        }, VIDEO_MS)
    }

    override fun requestInterAdById(activity: Activity, adProviderType: String, pid: String, listener: InterListener) {
        mInterListener = listener
        mInterType = adProviderType
        listener.onAdStartRequest(adProviderType)
        mHandler.post { listener.onAdLoaded(adProviderType) }
    }

    override fun showInterAdExpress(activity: Activity) {
        val listener = mInterListener ?: return
        val type = mInterType
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        val view = placeholderView(activity, "插屏")
        val size = dp(activity, 280f)
        content.addView(view, FrameLayout.LayoutParams(size, size, Gravity.CENTER))
        mInterView = view
        listener.onAdExpose(type)
        val close = {
            if (mInterView === view) {
                mInterView = null
                content.removeView(view)
                listener.onAdClose(type)
            }
        }
        view.setOnClickListener { close() }
        mHandler.postDelayed({ close() }, SHOW_MS)
    }

    override fun destroyInterAd() {
        val view = mInterView ?: return
        mInterView = null
        (view.parent as? ViewGroup)?.removeView(view)
    }

    override fun showSplashAd(activity: Activity, adProviderType: String, pid: String, container: ViewGroup, listener: SplashListener) {
        listener.onAdStartRequest(adProviderType)
        mHandler.post {
            listener.onAdLoaded(adProviderType)
            val view = placeholderView(activity, "开屏")
            container.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            listener.onAdExposure(adProviderType)
            var dismissed = false
            val dismiss = {
                if (!dismissed) {
                    dismissed = true
                    listener.onAdDismissed(adProviderType)
                }
            }
            view.setOnClickListener { dismiss() }
            mHandler.postDelayed({ dismiss() }, SHOW_MS)
        }
    }

    override fun getNativeExpressAdList(
        activity: Activity,
        adProviderType: String,
        pid: String,
        adCount: Int,
        listener: NativeListener,
        viewListener: NativeViewListener?
    ) {
        listener.onAdStartRequest(adProviderType)
        mHandler.post {
            val adList = List<Any>(maxOf(adCount, 1)) { PlaceholderNativeAd(this, adProviderType, viewListener) }
            listener.onAdLoaded(adProviderType, adList)
        }
    }

    override fun nativeExpressAdIsBelongTheProvider(adObject: Any): Boolean {
        return adObject is PlaceholderNativeAd && adObject.provider.javaClass == javaClass
    }

    override fun showNativeExpressAd(adObject: Any, container: ViewGroup, listener: NativeViewListener?) {
        val ad = adObject as? PlaceholderNativeAd ?: return
        val type = ad.providerType
        // The listener given at load time and the one given here both hear the view events.
        val listeners = listOfNotNull(ad.viewListener, listener).distinct()
        val view = placeholderView(container.context, "信息流")
        (ad.view?.parent as? ViewGroup)?.removeView(ad.view)
        ad.view = view
        val width = nativeExpressWidthDp()?.let { dp(container.context, it) } ?: ViewGroup.LayoutParams.MATCH_PARENT
        container.addView(view, ViewGroup.LayoutParams(width, dp(container.context, 120f)))
        view.setOnClickListener { listeners.forEach { it.onAdClicked(type) } }
        mHandler.post {
            listeners.forEach { it.onAdRenderSuccess(type) }
            listeners.forEach { it.onAdExposed(type) }
        }
    }

    /**
     * The width in dp a network lays its native express ads out at (the accepted size the app set);
     * null: the container's width.
     */
    protected open fun nativeExpressWidthDp(): Float? = null

    override fun destroyNativeExpressAd(adObject: Any) {
        val ad = adObject as? PlaceholderNativeAd ?: return
        (ad.view?.parent as? ViewGroup)?.removeView(ad.view)
        ad.view = null
    }

    private fun placeholderView(context: Context, title: String): TextView {
        return TextView(context).apply {
            text = "$networkName $title 广告占位\nad placeholder"
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setBackgroundColor(color)
            textSize = 18f
        }
    }

    private fun dp(context: Context, dp: Float): Int {
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    companion object {
        const val VIDEO_MS = 1500L
        const val CLOSE_MS = 1000L
        const val SHOW_MS = 1500L
    }
}

/**
 * A placeholder native express ad, made by [provider]; [view] is set while it is shown.
 */
class PlaceholderNativeAd internal constructor(
    val provider: PlaceholderAdProvider,
    val providerType: String,
    internal val viewListener: NativeViewListener?
) {
    internal var view: View? = null
}
