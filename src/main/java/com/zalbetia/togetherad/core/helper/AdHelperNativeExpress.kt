/*
 * Loads a batch of native express ads by walking the ad models in order, one provider at a time.
 * An entry with no known provider type, no pid or no registered provider is reported through
 * onAdFailed, and the walk goes on with the list ADHelpUtils.getNextAdProvider returns. Running
 * out of entries ends in onAdFailedAll. The BaseHelper timer is started once per public getList
 * call and covers the whole walk, so the first loaded batch cancels it, and callbacks that arrive
 * after it fired are dropped. Loaded ad objects are later shown or destroyed through the
 * companion, which finds the provider type that owns each object.
 */
package com.zalbetia.togetherad.core.helper

import android.app.Activity
import android.view.ViewGroup
import com.zalbetia.togetherad.core.R
import com.zalbetia.togetherad.core.TogetherAd
import com.zalbetia.togetherad.core.config.AdProviderLoader
import com.zalbetia.togetherad.core.listener.NativeListener
import com.zalbetia.togetherad.core.listener.NativeViewListener
import com.zalbetia.togetherad.core.provider.BaseAdProvider
import com.zalbetia.togetherad.core.utils.ADHelpUtils
import com.zalbetia.togetherad.core.utils.loge
import com.zaltefen.datasdk.model.ADModel
import java.lang.ref.WeakReference

/**
 * 描述 : 原生模板广告的帮助类，按服务器给的广告列表依次请求，失败切换到下一个
 */
class AdHelperNativeExpress(activity: Activity, private val adModels: List<ADModel>, private val adCount: Int) : BaseHelper() {

    private val mActivity = WeakReference(activity)

    /**
     * Requests [adCount] ads from the models in list order; [viewListener] receives the view
     * events of the loaded ads.
     */
    fun getList(listener: NativeListener?, viewListener: NativeViewListener? = null) {
        startTimer(listener)
        getList(adModels, listener, viewListener)
    }

    private fun getList(adModels: List<ADModel>, listener: NativeListener?, viewListener: NativeViewListener?) {
        if (adModels.isEmpty()) {
            cancelTimer()
            listener?.onAdFailedAll()
            return
        }

        val adModel = adModels[0]
        val adProviderType = ADHelpUtils.getProviderType(adModel.thirdid)
        if (adProviderType.isNullOrEmpty()) {
            listener?.onAdFailed(adModel.toString(), "thirdid is ${adModel.thirdid}, adProviderType not find")
            getList(ADHelpUtils.getNextAdProvider(adModels), listener, viewListener)
            return
        }
        if (adModel.pid.isNullOrEmpty()) {
            listener?.onAdFailed(adProviderType, "pid is null! adModel = $adModel")
            getList(ADHelpUtils.getNextAdProvider(adModels), listener, viewListener)
            return
        }

        val adProvider = AdProviderLoader.loadAdProvider(adProviderType)
        if (adProvider == null) {
            "$adProviderType ${mActivity.get()?.getString(R.string.no_init)}".loge()
            listener?.onAdFailed(adProviderType, "$adProviderType ${mActivity.get()?.getString(R.string.no_init)}")
            getList(ADHelpUtils.getNextAdProvider(adModels), listener, viewListener)
            return
        }

        val activity = mActivity.get()
        // With the activity gone, the timer is cancelled and the walk stops with no further
        // callback, not even onAdFailedAll.
        if (activity == null) {
            cancelTimer()
            return
        }

        adProvider.getNativeExpressAdList(activity, adProviderType, adModel.pid!!, adCount, object : NativeListener {

            override fun onAdStartRequest(providerType: String) {
                listener?.onAdStartRequest(providerType)
            }

            override fun onAdLoaded(providerType: String, adList: List<Any>) {
                // Once the timer has fired, the listener already holds onAdFailedAll, so a late
                // batch is not passed on.
                if (isFetchOverTime()) return
                cancelTimer()
                listener?.onAdLoaded(providerType, adList)
            }

            override fun onAdFailed(providerType: String, failedMsg: String?) {
                if (isFetchOverTime()) return
                listener?.onAdFailed(providerType, failedMsg)
                // The next entry runs under the same timer. With a limit of 3000 ms, an entry
                // failing at 2500 ms leaves its successor 500 ms before onAdFailedAll.
                getList(ADHelpUtils.getNextAdProvider(adModels), listener, viewListener)
            }
        }, viewListener)
    }

    companion object {

        /**
         * Shows an ad object from onAdLoaded's list in [container], through the provider that made it.
         */
        fun show(adObject: Any, container: ViewGroup, listener: NativeViewListener?) {
            findProvider(adObject)?.showNativeExpressAd(adObject, container, listener)
        }

        fun destroyAd(adList: List<Any>) {
            adList.forEach { adObject -> findProvider(adObject)?.destroyNativeExpressAd(adObject) }
        }

        /**
         * Builds a new provider for every registered type, in registration order, and returns the
         * first that claims the object. If none matches, show and destroyAd do nothing for that
         * object.
         */
        private fun findProvider(adObject: Any): BaseAdProvider? {
            return TogetherAd.providerTypes
                .mapNotNull { AdProviderLoader.loadAdProvider(it) }
                .firstOrNull { it.nativeExpressAdIsBelongTheProvider(adObject) }
        }
    }
}
