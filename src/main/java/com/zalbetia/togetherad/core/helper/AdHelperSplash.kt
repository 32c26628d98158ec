/*
 * Shows a splash ad by trying ad models in order until one loads into the container. Every show
 * call gets its own SplashRequest, so its timer and its weak references to the activity and
 * container belong to that call alone. Each entry without a provider type, pid or registered
 * provider is reported with onAdFailed and skipped to the list ADHelpUtils.getNextAdProvider
 * returns, and an exhausted list ends with onAdFailedAll. The provider both loads and shows the
 * splash, and its callbacks are passed on only while the fetch has not run over time.
 */
package com.zalbetia.togetherad.core.helper

import android.app.Activity
import android.view.ViewGroup
import com.zalbetia.togetherad.core.R
import com.zalbetia.togetherad.core.config.AdProviderLoader
import com.zalbetia.togetherad.core.listener.SplashListener
import com.zalbetia.togetherad.core.utils.ADHelpUtils
import com.zalbetia.togetherad.core.utils.loge
import com.zaltefen.datasdk.model.ADModel
import java.lang.ref.WeakReference

/**
 * 描述 : 开屏广告的帮助类，按服务器给的广告列表依次请求，失败切换到下一个
 */
object AdHelperSplash {

    /**
     * Requests the splash of the models in list order and shows the first that loads in [container].
     * An empty list, or a list whose every entry fails, gives onAdFailedAll.
     */
    fun show(activity: Activity, adModels: List<ADModel>, container: ViewGroup, listener: SplashListener?) {
        SplashRequest(activity, container, listener).load(adModels)
    }

    private class SplashRequest(
        activity: Activity,
        container: ViewGroup,
        private val mListener: SplashListener?
    ) : BaseHelper() {

        /**
         * Weak references, so a pending request does not keep the activity or its container from
         * being collected.
         */
        private val mActivity = WeakReference(activity)
        private val mContainer = WeakReference(container)

        fun load(adModels: List<ADModel>) {
            startTimer(mListener)
            reload(adModels)
        }

        private fun reload(adModels: List<ADModel>) {
            if (adModels.isEmpty()) {
                cancelTimer()
                mListener?.onAdFailedAll()
                return
            }

            val adModel = adModels[0]
            val adProviderType = ADHelpUtils.getProviderType(adModel.thirdid)
            if (adProviderType.isNullOrEmpty()) {
                mListener?.onAdFailed(adModel.toString(), "thirdid is ${adModel.thirdid}, adProviderType not find")
                reload(ADHelpUtils.getNextAdProvider(adModels))
                return
            }
            if (adModel.pid.isNullOrEmpty()) {
                mListener?.onAdFailed(adProviderType, "pid is null! adModel = $adModel")
                reload(ADHelpUtils.getNextAdProvider(adModels))
                return
            }

            val adProvider = AdProviderLoader.loadAdProvider(adProviderType)
            if (adProvider == null) {
                "$adProviderType ${mActivity.get()?.getString(R.string.no_init)}".loge()
                mListener?.onAdFailed(adProviderType, "$adProviderType ${mActivity.get()?.getString(R.string.no_init)}")
                reload(ADHelpUtils.getNextAdProvider(adModels))
                return
            }

            val activity = mActivity.get()
            val container = mContainer.get()
            // If either reference is cleared, the request ends: the timer is cancelled and the
            // listener gets nothing more, not even onAdFailedAll.
            if (activity == null || container == null) {
                cancelTimer()
                return
            }

            adProvider.showSplashAd(activity, adProviderType, adModel.pid!!, container, object : SplashListener {

                override fun onAdStartRequest(providerType: String) {
                    mListener?.onAdStartRequest(providerType)
                }

                override fun onAdFailed(providerType: String, failedMsg: String?) {
                    // 超时就不再请求了
                    if (isFetchOverTime()) return
                    mListener?.onAdFailed(providerType, failedMsg)
                    // The retry still runs under the timer started in load, not a new one.
                    reload(ADHelpUtils.getNextAdProvider(adModels))
                }

                override fun onAdLoaded(providerType: String) {
                    if (isFetchOverTime()) return
                    // Cancelling here keeps the over-time flag false for the rest of this splash.
                    // With a 3000 ms limit, a load at 2000 ms passes through along with its later
                    // exposure, click and dismiss. A load at 3500 ms comes after onAdFailedAll and
                    // is dropped.
                    cancelTimer()
                    mListener?.onAdLoaded(providerType)
                }

                // A splash that loaded after the time limit was already reported as failed, so
                // its later events are dropped too.
                override fun onAdExposure(providerType: String) {
                    if (isFetchOverTime()) return
                    mListener?.onAdExposure(providerType)
                }

                override fun onAdClicked(providerType: String) {
                    if (isFetchOverTime()) return
                    mListener?.onAdClicked(providerType)
                }

                override fun onAdDismissed(providerType: String) {
                    if (isFetchOverTime()) return
                    mListener?.onAdDismissed(providerType)
                }
            })
        }
    }
}
