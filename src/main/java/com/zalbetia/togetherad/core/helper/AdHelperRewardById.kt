/*
 * Loads a rewarded ad by trying a list of ad models in order until one provider reports a load.
 * load starts the inherited timer and hands the list to reload. reload checks the head entry's
 * platform id, pid and provider, skips to the remaining entries on any failure, and otherwise
 * requests the ad. Provider callbacks are passed to the caller's listener. A failure moves on to
 * the next model unless the fetch has timed out, and a load cancels the timer. show uses the
 * provider assigned last, so it belongs after onAdLoaded.
 */
package com.zalbetia.togetherad.core.helper

import android.app.Activity
import com.zalbetia.togetherad.core.R
import com.zalbetia.togetherad.core.config.AdProviderLoader
import com.zalbetia.togetherad.core.listener.RewardListener
import com.zalbetia.togetherad.core.provider.BaseAdProvider
import com.zalbetia.togetherad.core.utils.ADHelpUtils
import com.zalbetia.togetherad.core.utils.loge
import com.zaltefen.datasdk.model.ADModel
import java.lang.ref.WeakReference

class AdHelperRewardById @JvmOverloads constructor(activity: Activity, adModels: List<ADModel>, listener: RewardListener? = null) : BaseHelper() {

    private var adProvider: BaseAdProvider? = null

    private val mActivity = WeakReference(activity)
    private var mAdModels: List<ADModel>? = adModels
    private var mListener: RewardListener? = listener

    fun load() {
        // A null or empty list returns before the timer starts, so the listener gets no callback
        // at all.
        if (mAdModels.isNullOrEmpty()) {
            return
        }
        startTimer(mListener)
        reload(mAdModels!!)
    }

    private fun reload(adModels: List<ADModel>) {
        // Recursion ends here once every model has been skipped; the timer is cancelled and
        // onAdFailedAll is reported once.
        if (adModels.isEmpty()) {
            cancelTimer()
            mListener?.onAdFailedAll()
            return
        }

        val curADModel = adModels[0]

        //获取到供应商名字
        val adProviderType = ADHelpUtils.getProviderType(curADModel.thirdid)
        // A thirdid missing from the ADHelpUtils map, e.g. 102, gives null and the model is
        // skipped.
        if (adProviderType.isNullOrEmpty()) {
            mListener?.onAdFailed(curADModel.toString(), "thirdid is ${curADModel.thirdid}, adProviderType not find")
            reload(ADHelpUtils.getNextAdProvider(adModels))
            return
        }

        //没有pid
        if (curADModel.pid.isNullOrEmpty()) {
            mListener?.onAdFailed(adProviderType, "pid is null! adModel = $curADModel")
            reload(ADHelpUtils.getNextAdProvider(adModels))
            return
        }

        //获取到具体供应商
        adProvider = AdProviderLoader.loadAdProvider(adProviderType)
        if (adProvider == null) {
            "$adProviderType ${mActivity.get()?.getString(R.string.no_init)}".loge()
            //报错转入下个厂商
            mListener?.onAdFailed(adProviderType, "$adProviderType ${mActivity.get()?.getString(R.string.no_init)}")
            reload(ADHelpUtils.getNextAdProvider(adModels))
            return
        }

        // The adModels captured here let a later async failure continue with the entries after
        // this one. For example, a failing first of three models leaves two still to try.
        adProvider?.requestRewardAdById(mActivity.get()!!, adProviderType, curADModel.pid!!, object : RewardListener {

            override fun onAdStartRequest(adProviderType: String) {
                mListener?.onAdStartRequest(adProviderType)
            }

            override fun onAdFailed(adProviderType: String, failedMsg: String?) {
                //超时就不再请求了
                if (isFetchOverTime()) return

                mListener?.onAdFailed(adProviderType, failedMsg)
                // After a timeout this line is never reached, so no further models are requested.
                reload(ADHelpUtils.getNextAdProvider(adModels))
            }

            override fun onAdClicked(adProviderType: String) {
                mListener?.onAdClicked(adProviderType)
            }

            override fun onAdShow(adProviderType: String) {
                mListener?.onAdShow(adProviderType)
            }

            override fun onAdLoaded(adProviderType: String) {
                //超时就不再请求了
                if (isFetchOverTime()) return

                //移除定时器
                cancelTimer()

                //请求成功回调
                mListener?.onAdLoaded(adProviderType)
            }

            override fun onAdExpose(adProviderType: String) {
                mListener?.onAdExpose(adProviderType)
            }

            override fun onAdVideoComplete(adProviderType: String) {
                mListener?.onAdVideoComplete(adProviderType)
            }

            override fun onAdVideoCached(adProviderType: String) {
                mListener?.onAdVideoCached(adProviderType)
            }

            override fun onAdRewardVerify(adProviderType: String) {
                mListener?.onAdRewardVerify(adProviderType)
            }

            override fun onAdClose(adProviderType: String) {
                mListener?.onAdClose(adProviderType)
            }
        })
    }

    fun show() {
        // Does nothing if the activity has been collected or no provider was assigned.
        mActivity.get()?.let { adProvider?.showRewardAd(it) }
    }
}
