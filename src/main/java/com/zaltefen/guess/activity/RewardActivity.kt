/*
 * Shows a rewarded ad for the scene passed in through the "rewardAd" extra, then reports the
 * outcome on RxFlowableBus and closes itself. onCreate starts a timeout timer and calls requestAd,
 * which fetches ad models and tries loadRewardVideo first, falling back to loadFullScreenVideo
 * when every reward-video provider fails. Once the video is watched, requestReward asks the server
 * for the reward and stores the answer in mResponse and rewardStatus. When the ad closes,
 * finishWithStatus posts those values. Failures go through onRewardFailed, and both exits dispose
 * the timer before finishing.
 */
package com.zaltefen.guess.activity

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import com.blankj.utilcode.util.ToastUtils
import com.zalbetia.togetherad.core.helper.AdHelperFullScreenVideoById
import com.zalbetia.togetherad.core.helper.AdHelperRewardById
import com.zalbetia.togetherad.core.listener.RewardListener
import com.zaltefen.basic.utils.Logger
import com.zaltefen.basic.utils.StatUtils
import com.zaltefen.basic.utils.rxutils.RewardEvent
import com.zaltefen.basic.utils.rxutils.RewardStatus
import com.zaltefen.basic.utils.rxutils.RxFlowableBus
import com.zaltefen.datasdk.model.ADModels
import com.zaltefen.datasdk.model.RewardAd
import com.zaltefen.datasdk.model.RewardResponse
import com.zaltefen.datasdk.rxutils.CallbackListener
import com.zaltefen.datasdk.rxutils.RxCallback
import com.zaltefen.datasdk.rxutils.RxHelper
import com.zaltefen.guess.ads.AdManager
import com.zaltefen.guess.app.GlobalApplication
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.Flowable
import io.reactivex.functions.Action
import java.util.concurrent.TimeUnit

class RewardActivity : Activity() {

    /**
     * Filled only by a successful requestReward answer; every posted RewardEvent except the
     * timeout's carries its current value, null until then.
     */
    var mResponse: RewardResponse? = null
    private var rewardAd: RewardAd? = null
    /**
     * Overwritten by requestReward's callbacks; if the ad closes before the server answers,
     * finishWithStatus posts this starting value unchanged.
     */
    private var rewardStatus = 2

    private var timerDisposable: Disposable? = null

    /**
     * Set by onAdLoaded, onAdExpose and onAdClose of either helper, and read only when the timer
     * completes.
     */
    private var adReady = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Emits 0 through 7 one second apart starting at once, so it completes right after the
        // eighth tick, about seven seconds in. The timer starts before the extra is read, so the
        // timeout covers the whole ad request.
        timerDisposable = Flowable.intervalRange(0L, 8L, 0L, 1L, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete(Action {
                // The timeout only ends the screen when no provider has loaded an ad; a loaded or
                // playing ad is left to finish on its own close callback.
                if (!adReady) {
                    Logger.debug("倒计时结束并且没有请求到广告")
                    // Source falls back to 0 when the extra or its source is null; no response is
                    // attached here.
                    RxFlowableBus.instance.post(RewardEvent(rewardAd?.source ?: 0, 0, RewardStatus.REWARD_FAIL.status,null))
                    finish()
                }
            }).subscribe()
        // 请求广告
        rewardAd = intent.getParcelableExtra("rewardAd")
        requestAd(rewardAd?.sence)
    }

    /**
     * 展示激励广告
     */
    private fun requestAd(sence: String?) {
        // TextUtils.isEmpty is true for null as well, which is what makes the non-null assertion
        // below hold.
        if (TextUtils.isEmpty(sence)) {
            onRewardFailed()
        } else {
            AdManager.loadAd(sence!!, object : RxCallback<ADModels>() {
                override fun onSuccess(models: ADModels?, body: CallbackListener.EntityBody?) {
                    handleModels(models, body)
                }

                fun handleModels(models: ADModels?, body: CallbackListener.EntityBody?) {
                    loadRewardVideo(models)
                }

                // The failure is reported and the activity finished first; only errorCode 1 also
                // shows the server message, posted to the main thread whichever thread calls back.
                override fun onFailure(errorMsg: String?, errorCode: Int) {
                    onRewardFailed()
                    if (errorCode == 1)
                        runOnUiThread { ToastUtils.showShort(errorMsg) }
                }

            })
        }
    }

    /**
     * Fallback path using bottom_lists; if all its providers fail too, the activity ends with a
     * failure.
     */
    private fun loadFullScreenVideo(models: ADModels?) {
        val list = models?.bottom_lists
        if (list.isNullOrEmpty()) {
            onRewardFailed()
            return
        }
        // Declared before construction so the listener can refer to the helper; it is assigned
        // before load(), so onAdLoaded can show it.
        var fullVideoAdHelper: AdHelperFullScreenVideoById? = null
        fullVideoAdHelper = AdHelperFullScreenVideoById(this, list, object : RewardListener {
            override fun onAdStartRequest(providerType: String) {
                Logger.debug("onAdStartRequest: 开始请求之前会回调此方法，失败切换的情况会回调多次  providerType = $providerType")
            }

            override fun onAdFailed(providerType: String, failedMsg: String?) {
                Logger.error("onAdFailed: 请求失败的回调，失败切换的情况会回调多次 providerType = $providerType  failedMsg = $failedMsg")

            }

            override fun onAdFailedAll() {
                Logger.error("onAdFailedAll: 所有配置的广告商都请求失败了")
                onRewardFailed()
            }

            override fun onAdClicked(providerType: String) {
                Logger.debug("onAdClicked: 点击广告的回调 providerType = $providerType")
                GlobalApplication.isOtherLoginOrShare = true
            }

            override fun onAdShow(providerType: String) {
                Logger.debug("onAdShow: 广告展示展示的回调 providerType = $providerType")
            }

            override fun onAdLoaded(providerType: String) {
                Logger.debug("onAdLoaded: 广告请求成功的回调 providerType = $providerType")
                adReady = true
                fullVideoAdHelper?.show()
            }

            override fun onAdExpose(providerType: String) {
                Logger.debug("onAdExpose: 广告展示曝光的回调 providerType = $providerType")
                adReady = true
            }

            // In this path the server reward is requested when playback completes, whereas the
            // reward-video path waits for onAdRewardVerify.
            override fun onAdVideoComplete(providerType: String) {
                Logger.debug("onAdVideoComplete: 视频播放完成的回调 providerType = $providerType")
                requestReward()
            }

            override fun onAdVideoCached(providerType: String) {
                Logger.debug("onAdVideoCached: 视频缓存完成的回调 providerType = $providerType")
            }

            override fun onAdRewardVerify(providerType: String) {
                Logger.debug("onAdRewardVerify: 激励结果验证成功的回调 providerType = $providerType")
            }

            // Posts whatever rewardStatus holds at this moment; a reward request still in flight
            // does not delay the event.
            override fun onAdClose(providerType: String) {
                Logger.debug("onAdClose: 广告被关闭的回调 providerType = $providerType")
                adReady = true
                finishWithStatus()
            }
        })
        fullVideoAdHelper.load()
    }

    /**
     * Tried first with the models' lists; an empty list fails at once, while a list where every
     * provider fails hands the same models to loadFullScreenVideo.
     */
    private fun loadRewardVideo(models: ADModels?) {
        val list = models?.lists

        if (list.isNullOrEmpty()) {
            onRewardFailed()
            return
        }

        var rewardAdHelper: AdHelperRewardById? = null
        // The apply block stores the helper before load() runs, so rewardAdHelper is set when
        // onAdLoaded calls show().
        AdHelperRewardById(this, list, object : RewardListener {
            override fun onAdStartRequest(providerType: String) {
                Logger.debug("onAdStartRequest: 开始请求之前会回调此方法，失败切换的情况会回调多次  providerType = $providerType")
            }

            override fun onAdFailed(providerType: String, failedMsg: String?) {
                Logger.error("onAdFailed: 请求失败的回调，失败切换的情况会回调多次 providerType = $providerType  failedMsg = $failedMsg")

            }

            override fun onAdFailedAll() {
                Logger.error("onAdFailedAll: 所有配置的广告商都请求失败了")
                loadFullScreenVideo(models)
            }

            override fun onAdClicked(providerType: String) {
                Logger.debug("onAdClicked: 点击广告的回调 providerType = $providerType")
                GlobalApplication.isOtherLoginOrShare = true
            }

            override fun onAdShow(providerType: String) {
                Logger.debug("onAdShow: 广告展示展示的回调 providerType = $providerType")
            }

            override fun onAdLoaded(providerType: String) {
                Logger.debug("onAdLoaded: 广告请求成功的回调 providerType = $providerType")
                adReady = true
                rewardAdHelper?.show()
            }

            override fun onAdExpose(providerType: String) {
                Logger.debug("onAdExpose: 广告展示曝光的回调 providerType = $providerType")
                adReady = true
            }

            override fun onAdVideoComplete(providerType: String) {
                Logger.debug("onAdVideoComplete: 视频播放完成的回调 providerType = $providerType")
            }

            override fun onAdVideoCached(providerType: String) {
                Logger.debug("onAdVideoCached: 视频缓存完成的回调 providerType = $providerType")
            }

            override fun onAdRewardVerify(providerType: String) {
                Logger.debug("onAdRewardVerify: 激励结果验证成功的回调 providerType = $providerType")
                // Only the verified-reward callback triggers the server request here; video
                // completion alone does not.
                requestReward()
            }

            override fun onAdClose(providerType: String) {
                Logger.debug("onAdClose: 广告被关闭的回调 providerType = $providerType")
                adReady = true
                finishWithStatus()
            }
        }).apply {
            rewardAdHelper = this
        }.load()

    }

    /**
     * Logs the success event, then sends the ticket from the extra. It does not finish the
     * activity; the result only reaches the bus when the ad closes.
     */
    private fun requestReward() {
        StatUtils.trackEvent(this, "EVENT_REWARD_SUCCESS")
        RxHelper.getInstance().enqueue(null,
            RxHelper.apiService().reward(rewardAd?.ticket),
            object : RxCallback<RewardResponse>() {
                override fun onSuccess(result: RewardResponse?, body: CallbackListener.EntityBody) {
                    handleResponse(result, body)
                }

                fun handleResponse(result: RewardResponse?, entryBody: CallbackListener.EntityBody) {
                    mResponse = result
                    // Attaches the incoming rewardAd to the dialog info so whoever receives the
                    // event gets both together.
                    mResponse?.dialog_info?.rewardAd = rewardAd
                    rewardStatus = RewardStatus.REWARD_SUCCESS.status
                }

                override fun onFailure(errorMsg: String, errorCode: Int) {
                    Logger.debug("errorMsg:$errorMsg")
                    rewardStatus = RewardStatus.REWARD_FAIL.status
                }

            })
    }

    /**
     * Disposing the timer keeps its completion from posting a second failure event after this one.
     */
    private fun onRewardFailed() {
        StatUtils.trackEvent(this, "EVENT_REWARD_FAIL")
        RxFlowableBus.instance.post(RewardEvent(rewardAd?.source ?: 0, 0,
            RewardStatus.REWARD_FAIL.status,mResponse))
        timerDisposable?.dispose()
        finish()
    }

    /**
     * Shared exit on ad close, carrying the status and response gathered by requestReward.
     */
    private fun finishWithStatus() {
        RxFlowableBus.instance.post(RewardEvent(rewardAd?.source ?: 0, 0, rewardStatus,mResponse))
        timerDisposable?.dispose()
        finish()
    }

    /**
     * Covers every other way the activity can be destroyed, so the timer never fires against a
     * destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        timerDisposable?.dispose()
    }


}
