/*
 * Shows a native express ad behind a countdown and blocks closing until the countdown ends, at
 * which point it asks the server for the reward. onCreate reads close_time and scene from an
 * intent URI with the app's own scheme, and only in that case loads the ad configuration for the
 * scene; the countdown starts regardless. The configuration goes to AdHelperNativeExpress, and the
 * ads it returns are kept in mAdList so they can be destroyed on reload and in onDestroy. The
 * allowClose flag gates both the close button and the back key, while several ad events finish the
 * activity directly.
 */
package com.zaltefen.video.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zalbetia.togetherad.core.helper.AdHelperNativeExpress
import com.zalbetia.togetherad.core.listener.NativeListener
import com.zalbetia.togetherad.core.listener.NativeViewListener
import com.zalbetia.togetherad.core.utils.ScreenUtil
import com.zalbetia.togetherad.csj.CsjProvider
import com.zalbetia.togetherad.gdt.GdtProvider
import com.zaltefen.basic.utils.DensityUtils
import com.zaltefen.basic.utils.Logger
import com.zaltefen.basic.utils.StatUtils
import com.zaltefen.datasdk.model.ADModel
import com.zaltefen.datasdk.model.ADModels
import com.zaltefen.datasdk.rxutils.CallbackListener
import com.zaltefen.datasdk.rxutils.RxCallback
import com.zaltefen.datasdk.rxutils.RxHelper
import com.zaltefen.guess.R
import com.zaltefen.guess.ads.AdManager
import com.zaltefen.guess.app.BaseActivity
import com.zaltefen.guess.app.GlobalApplication
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.Flowable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

class RewardTextAdActivity : BaseActivity() {

    /**
     * Interval subscription driving the countdown; it is also handed to addDisposable.
     */
    private var disposable: Disposable? = null
    /**
     * Seconds before closing is allowed, from the close_time query parameter; it is null when
     * absent or not an integer, which makes the first tick end the countdown.
     */
    private var closeTime: Int? = null
    /**
     * Starts false and becomes true when the countdown ends or when the intent cannot supply ad
     * parameters.
     */
    private var allowClose = false
    var viewWidth = 0f
    /**
     * Scene from the URI, sent with both the ad configuration request and the reward request; when
     * it is null neither request is made.
     */
    private var scene: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_text_reward)
        // parseIntent runs first so closeTime is known before startCountdown draws the initial
        // label.
        parseIntent()
        initCloseButton()
    }

    override fun showDividerLine(): Boolean {
        return false
    }

    override fun showHeadBar(): Boolean {
        return false
    }

    /**
     * 设置关闭按钮并开始倒计时
     */
    private fun initCloseButton() {
        findViewById<TextView>(R.id.tv_time).setOnClickListener {
            // Taps before the countdown ends are ignored.
            if (allowClose) {
                finish()
            }
        }
        startCountdown()
    }

    /**
     * 倒计时结束后允许关闭并领取奖励
     */
    private fun startCountdown() {
        findViewById<TextView>(R.id.tv_time).text = "${closeTime ?: 0}秒"
        findViewById<TextView>(R.id.tv_time).setBackgroundResource(R.drawable.shape_solid_80000000_r100)
        // Emits 0, 1, 2 and so on, one per second after an initial one-second delay, and is
        // handled on the main thread. With closeTime 5 the label reads 5秒 at start, 4秒 at tick 0
        // and 0秒 at tick 4, and tick 5 (about six seconds in) switches to the close icon. With
        // closeTime null the comparison is against -1, so tick 0 already allows closing.
        disposable = Flowable.interval(1000, TimeUnit.MILLISECONDS)
            .onBackpressureDrop().observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<Long> { time ->
                if (time >= (closeTime ?: -1)) {
                    allowClose = true
                    findViewById<TextView>(R.id.tv_time).text = ""
                    findViewById<TextView>(R.id.tv_time).setBackgroundResource(R.color.transparent)
                    val drawable = resources.getDrawable(R.drawable.btn_close)
                    // Bounds must be set because setCompoundDrawables, unlike the
                    // WithIntrinsicBounds variant, draws nothing without them.
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    findViewById<TextView>(R.id.tv_time).setCompoundDrawables(
                        null,
                        null,
                        drawable,
                        null
                    )
                    // The reward is requested at the moment closing becomes allowed.
                    rewardAd()
                    dispose()
                    return@Consumer
                }
                findViewById<TextView>(R.id.tv_time).setBackgroundResource(R.drawable.shape_solid_80000000_r100)
                // Remaining seconds after tick time is closeTime - time - 1, e.g. 5 - 2 - 1 = 2.
                val timeHint = closeTime?.let { it.toLong() - time - 1 }
                findViewById<TextView>(R.id.tv_time).text = "${timeHint ?: 0}秒"
            })
        addDisposable(disposable!!)
    }

    private fun rewardAd() {
        val callback = object : RxCallback<Any>() {
            override fun onSuccess(data: Any?, body: CallbackListener.EntityBody) {
                Logger.debug(TAG, "奖励成功")
            }

            override fun onFailure(desc: String?, code: Int) {}
        }
        // `scene ?: return` leaves without any request when no scene was parsed; success is only
        // logged and failure is ignored, so the screen does not depend on the result.
        RxHelper.getInstance().enqueue(null, RxHelper.apiService().rewardDetailAd(scene ?: return), callback)
    }

    private fun parseIntent() {
        try {
            // Only an intent whose scheme equals the app's scheme string and that carries a data
            // URI leads to an ad load; every other case, including an exception, allows closing
            // immediately, and an exception also finishes the activity.
            val intent = selfActivity.intent
            val scheme = intent.scheme
            val appScheme = resources.getString(R.string.scheme)
            if (!TextUtils.isEmpty(scheme) && scheme == appScheme) {
                val uri = selfActivity.intent.data
                if (uri != null) {
                    closeTime = uri.getQueryParameter("close_time")?.toIntOrNull()
                    scene = uri.getQueryParameter("scene")
                    loadAds()
                } else {
                    allowClose = true
                }
            } else {
                allowClose = true
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            allowClose = true
            selfActivity?.finish()
        }
    }

    private fun loadAds() {

        val callback = object : RxCallback<ADModels>() {
            override fun onSuccess(data: ADModels?, body: CallbackListener.EntityBody) {
                // A success with null lists still reaches showInfoFlow, which then hides the
                // container.
                val lists = data?.lists
                showInfoFlow(
                    lists,
                    findViewById(R.id.rl_ad_container)
                )
            }

            override fun onFailure(desc: String?, code: Int) {
                // A failed configuration request closes the screen.
                finish()
            }
        }
        // Returns without loading when scene is null.
        AdManager.loadAd(scene ?: return, callback)
    }

    /**
     * Ads last delivered by the helper, kept so they can be destroyed when replaced and in
     * onDestroy.
     */
    var mAdList: MutableList<Any>? = mutableListOf()

    private fun showInfoFlow(list: List<ADModel>?, group: ViewGroup) {
        Logger.debug("ScreenAdActivity showInfoFlow")
        // Old views are cleared first; a null or empty configuration list hides the container and
        // stops here.
        group.removeAllViews()
        if (list == null || list.isEmpty()) {
            group.visibility = View.GONE
            return
        }
        CsjProvider.Native.setNativeAdType(5)
        // The ad takes the screen's width, converted from px to dp for the providers; the height
        // is passed as 0.
        viewWidth = ScreenUtil.getDisplayMetricsWidth(selfActivity).toFloat()
        CsjProvider.Native.setExpressViewAcceptedSize(
            DensityUtils.px2dp(selfActivity, viewWidth),
            0f
        )
        GdtProvider.Native.setExpressViewAcceptedSize(
            DensityUtils.px2dp(selfActivity, viewWidth),
            0f
        )
        // Both listeners apply to this load: the NativeListener reports per-provider and overall
        // results, and the NativeViewListener handles exposure, render and click events. Clicking
        // or closing the ad, or every provider failing, ends the activity.
        AdHelperNativeExpress(selfActivity, list, 2).getList(object : NativeListener {
            override fun onAdLoaded(providerType: String, adList: List<Any>) {
                super.onAdLoaded(providerType, adList)
                // Previously held ads are destroyed before the list is replaced, so only the
                // latest batch is retained.
                mAdList?.let { AdHelperNativeExpress.destroyAd(it) }
                mAdList?.clear()
                mAdList?.addAll(adList)
                Logger.debug("获取到广告的数量 adList.size :${adList.size}")
                showAd(adList, group)
            }

            override fun onAdStartRequest(providerType: String) {
                super.onAdStartRequest(providerType)
            }

            override fun onAdFailedAll() {
                super.onAdFailedAll()
                group.visibility = View.GONE
                finish()
            }

            override fun onAdFailed(providerType: String, failedMsg: String?) {
                super.onAdFailed(providerType, failedMsg)
                // A single provider's failure only hides the container; finishing is left to
                // onAdFailedAll.
                group.visibility = View.GONE
            }

        }, object : NativeViewListener {
            override fun onAdExposed(providerType: String) {
                super.onAdExposed(providerType)
                Logger.debug("onAdExposed:$providerType")
                StatUtils.trackEvent(GlobalApplication.getAppContext(),
                    "EVENT_GDT_AD_DISPLAY", "home")
            }

            override fun onAdRenderSuccess(providerType: String) {
                super.onAdRenderSuccess(providerType)
                Logger.debug("onAdRenderSuccess:$providerType")
                group.visibility = View.VISIBLE
            }

            override fun onAdClicked(providerType: String) {
                super.onAdClicked(providerType)
                GlobalApplication.isOtherLoginOrShare = true
                Logger.debug("gdt onAdClicked")
                finish()
            }

            override fun onAdClose(providerType: String) {
                super.onAdClose(providerType)
                Logger.debug("gdt onAdClose")
                group.visibility = View.GONE
                finish()
            }

            override fun onAdRenderFail(providerType: String) {
                super.onAdRenderFail(providerType)
                Logger.debug("gdt onAdRenderFail")
            }
        })
    }

    private fun showAd(adList: List<Any>, group: ViewGroup) {
        // Only the first loaded ad is shown. This listener clears and hides the container on close
        // or render failure, and shows it on render success.
        AdHelperNativeExpress.show(adList[0], group, object : NativeViewListener {
            override fun onAdClose(providerType: String) {
                group.removeAllViews()
                group.visibility = View.GONE
            }

            override fun onAdRenderFail(providerType: String) {
                group.removeAllViews()
                group.visibility = View.GONE
            }

            override fun onAdRenderSuccess(providerType: String) {
                group.visibility = View.VISIBLE
            }

            override fun onAdClicked(providerType: String) {

            }

            override fun onAdExposed(providerType: String) {

            }
        })
    }

    override fun onDestroy() {
        // Releases the ads still held in mAdList before the activity is torn down.
        mAdList?.let { AdHelperNativeExpress.destroyAd(it) }
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Back presses are ignored until closing is allowed.
        if (allowClose) {
            super.onBackPressed()
        }
    }
}
