/*
 * Loads a full-screen video ad by trying ADModel entries in order. Each entry is mapped to a
 * provider type, its provider is loaded and asked for an ad, and any failure moves on to the list
 * returned by ADHelpUtils.getNextAdProvider. load starts a BaseHelper timer once; success or an
 * exhausted list cancels it, and load results that arrive after isFetchOverTime reports true are
 * dropped. show uses the provider kept in adProvider, so it is meant to follow a successful load.
 * Events are forwarded to the optional RewardListener.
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

/**
 * 描述 : 全屏视频的帮助类，控制整个拉去逻辑
 */
class AdHelperFullScreenVideoById @JvmOverloads constructor(
  activity: Activity,
  adModels: List<ADModel>,
  listener: RewardListener? = null
) : BaseHelper() {

  /**
   * The activity is held weakly so a pending request does not keep it alive; once it is collected,
   * show does nothing.
   */
  private val mActivity: WeakReference<Activity> = WeakReference(activity)
  private var mAdModels: List<ADModel>? = adModels
  private var mListener: RewardListener? = listener
  private var adProvider: BaseAdProvider? = null

  fun load() {
    // A null or empty list returns silently, without starting the timer or notifying the listener.
    if (mAdModels.isNullOrEmpty()) {
      return
    }
    startTimer(mListener)
    reload(mAdModels!!)
  }

  /**
   * Each failure branch calls reload again with the next list, so the entries are tried one at a
   * time until one loads or the list is empty.
   */
  private fun reload(adModels: List<ADModel>) {
    if (adModels.isEmpty()) {
      cancelTimer()
      // Reached once every entry has been skipped or has failed.
      mListener?.onAdFailedAll()
      return
    }

    val adModel = adModels[0]
    // An unknown thirdid gives a null or empty type, so the model's toString is passed to
    // onAdFailed in place of a type.
    val adProviderType = ADHelpUtils.getProviderType(adModel.thirdid)
    if (adProviderType.isNullOrEmpty()) {
      mListener?.onAdFailed(
        adModel.toString(),
        "thirdid is ${adModel.thirdid}, adProviderType not find"
      )
      reload(ADHelpUtils.getNextAdProvider(adModels))
      return
    }
    if (adModel.pid.isNullOrEmpty()) {
      mListener?.onAdFailed(adProviderType, "pid is null! adModel = $adModel")
      reload(ADHelpUtils.getNextAdProvider(adModels))
      return
    }

    // The provider is stored in the field so that show can later call showFullScreenVideoAd on the
    // same provider.
    adProvider = AdProviderLoader.loadAdProvider(adProviderType)
    if (adProvider == null) {
      loge("${adProviderType} ${mActivity.get()?.getString(R.string.no_init)}")
      mListener?.onAdFailed(adProviderType, "${adProviderType} ${mActivity.get()?.getString(R.string.no_init)}")
      reload(ADHelpUtils.getNextAdProvider(adModels))
      return
    }

    adProvider?.requestFullScreenVideoAd(mActivity.get()!!, adProviderType, adModel.pid!!, object : RewardListener {

      override fun onAdStartRequest(adProviderType: String) {
        mListener?.onAdStartRequest(adProviderType)
      }

      override fun onAdFailed(adProviderType: String, failedMsg: String?) {
        // A failure that arrives after the timeout is ignored, so it neither reports nor starts
        // another request.
        if (isFetchOverTime()) {
          return
        }
        mListener?.onAdFailed(adProviderType, failedMsg)
        reload(ADHelpUtils.getNextAdProvider(adModels))
      }

      override fun onAdLoaded(adProviderType: String) {
        if (isFetchOverTime()) {
          return
        }
        // Success stops the timer and ends the chain, so no further entries are tried.
        cancelTimer()
        mListener?.onAdLoaded(adProviderType)
      }

      override fun onAdFailedAll() {
        super.onAdFailedAll()
      }

      override fun onAdClose(adProviderType: String) {
        mListener?.onAdClose(adProviderType)
      }

      override fun onAdClicked(adProviderType: String) {
        mListener?.onAdClicked(adProviderType)
      }

      override fun onAdShow(adProviderType: String) {
        mListener?.onAdShow(adProviderType)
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
    })
  }

  fun show() {
    mActivity.get()?.let { adProvider?.showFullScreenVideoAd(it) }
  }
}
