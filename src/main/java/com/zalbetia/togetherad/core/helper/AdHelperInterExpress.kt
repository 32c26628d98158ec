/*
 * Requests an interstitial express ad by trying ADModel entries in order. It moves to the list
 * from ADHelpUtils.getNextAdProvider whenever an entry has no provider type, lacks a pid, has no
 * loaded provider, or fails to load. The public getList starts the BaseHelper timer, and the
 * private overload recurses through the entries; success or an empty list cancels the timer. show
 * displays the ad from the provider kept in adProvider, and destroy releases that provider and
 * clears the field.
 */
package com.zalbetia.togetherad.core.helper

import android.app.Activity
import com.zalbetia.togetherad.core.R
import com.zalbetia.togetherad.core.config.AdProviderLoader
import com.zalbetia.togetherad.core.listener.InterListener
import com.zalbetia.togetherad.core.provider.BaseAdProvider
import com.zalbetia.togetherad.core.utils.ADHelpUtils
import com.zalbetia.togetherad.core.utils.loge
import com.zaltefen.datasdk.model.ADModel
import java.lang.ref.WeakReference

/**
 * 描述 : 插屏模板广告的帮助类，控制整个拉去逻辑
 */
class AdHelperInterExpress(activity: Activity, private val adModels: List<ADModel>) : BaseHelper() {

  private val mActivity: WeakReference<Activity> = WeakReference(activity)
  private var adProvider: BaseAdProvider? = null

  /**
   * getList must run before show; the same listener receives every result for the whole chain of
   * entries.
   */
  fun getList(listener: InterListener) {
    startTimer(listener)
    getList(adModels, listener)
  }

  private fun getList(adModels: List<ADModel>, listener: InterListener) {
    // Reached once every entry has been skipped or has failed.
    if (adModels.isEmpty()) {
      cancelTimer()
      listener.onAdFailedAll()
      return
    }

    val adModel = adModels[0]
    val adProviderType = ADHelpUtils.getProviderType(adModel.thirdid)
    if (adProviderType.isNullOrEmpty()) {
      cancelTimer()
      listener.onAdFailed(adModel.toString(), "thirdid is ${adModel.thirdid}, adProviderType not find")
      getList(ADHelpUtils.getNextAdProvider(adModels), listener)
      return
    }
    if (adModel.pid.isNullOrEmpty()) {
      cancelTimer()
      listener.onAdFailed(adProviderType, "pid is null! adModel = $adModel")
      getList(ADHelpUtils.getNextAdProvider(adModels), listener)
      return
    }

    adProvider = AdProviderLoader.loadAdProvider(adProviderType)
    if (adProvider == null) {
      loge("${adProviderType} ${mActivity.get()?.getString(R.string.no_init)}")
      listener.onAdFailed(adProviderType, "${adProviderType} ${mActivity.get()?.getString(R.string.no_init)}")
      getList(ADHelpUtils.getNextAdProvider(adModels), listener)
      return
    }

    // This wrapper intercepts the load results to apply the timeout and fall back to the next
    // entry, and passes the other events through to the caller's listener.
    adProvider?.requestInterAdById(mActivity.get()!!, adProviderType, adModel.pid!!, object : InterListener {

      override fun onAdStartRequest(providerType: String) {
        listener.onAdStartRequest(providerType)
      }

      override fun onAdLoaded(providerType: String) {
        // A result that arrives after the timeout is dropped, so a late failure does not start
        // another request.
        if (isFetchOverTime()) {
          return
        }
        cancelTimer()
        listener.onAdLoaded(providerType)
      }

      override fun onAdFailedAll() {
        listener.onAdFailedAll()
      }

      override fun onAdFailed(providerType: String, failedMsg: String?) {
        if (isFetchOverTime()) {
          return
        }
        listener.onAdFailed(providerType, failedMsg)
        getList(ADHelpUtils.getNextAdProvider(adModels), listener)
      }
      override fun onAdClicked(providerType: String) {
        super.onAdClicked(providerType)
        listener.onAdClicked(providerType)
      }
      override fun onAdExpose(providerType: String) {
        super.onAdExpose(providerType)
        listener.onAdExpose(providerType)
      }
      override fun onAdClose(providerType: String) {
        super.onAdClose(providerType)
        listener.onAdClose(providerType)
      }
    })
  }

  fun show() {
    // Does nothing if the activity has been collected or no provider was loaded.
    mActivity.get()?.let { adProvider?.showInterAdExpress(it) }
  }

  fun destroy(){
    // After this call, show does nothing until getList loads a provider again.
    adProvider?.destroyInterAd()
    adProvider = null
  }

}
