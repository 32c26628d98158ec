/*
 * Runs the launch screen: it shows a rounded logo, fetches the startup configuration, and then
 * either shows a privacy dialog or goes straight to loading a splash ad, before opening
 * MainActivity. On success, requestMainStart stores the config and sets the global themeAudit flag
 * from it. It then calls showPrivacyDialog, which calls loadSplashAd, which hands the ad list to
 * showSplashAd. Every branch of this chain ends in scheduleMain with a delay of 0, 500 or 2000 ms.
 * The pause flag and dialogPrivateAlert are read when each scheduled runnable fires, so a step
 * that fires while the screen is paused or the dialog is open is dropped. onResume re-issues it.
 */
package com.zaltefen.guess.activity

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import com.app.media.image.loader.ImageLoader
import com.zalbetia.togetherad.core.helper.AdHelperSplash
import com.zalbetia.togetherad.core.listener.SplashListener
import com.zaltefen.basic.dialog.PrivacyDialog
import com.zaltefen.basic.utils.Logger
import com.zaltefen.common.utils.AppPrefs
import com.zaltefen.datasdk.model.ADModels
import com.zaltefen.datasdk.model.Mainstart
import com.zaltefen.datasdk.rxutils.CallbackListener
import com.zaltefen.datasdk.rxutils.RxCallback
import com.zaltefen.datasdk.rxutils.RxHelper
import com.zaltefen.guess.R
import com.zaltefen.guess.ads.AdManager
import com.zaltefen.guess.app.AppConfigStore
import com.zaltefen.guess.app.BaseActivity
import com.zaltefen.guess.app.GlobalApplication

class SplashActivity : BaseActivity() {

    /**
     * 隐私政策弹窗
     */
    private var dialogPrivateAlert: PrivacyDialog? = null

    /**
     * Filled once by initLogo and used only as the target of the image load.
     */
    private var logoView: ImageView? = null

    /**
     * 页面是否处于暂停状态
     */
    private var pause = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A non-root instance started by a launcher MAIN intent finishes before any layout is
        // built, so the task already running stays on top instead of a second splash starting over
        // it.
        if (!isTaskRoot) {
            val intent: Intent = getIntent()
            val action = intent.action
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(
                    Intent.ACTION_MAIN
                )
            ) {
                finish()
                return
            }
        }
        // Goes full screen before the layout is inflated, so the splash covers the status bar.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_splash)

        getWindow().setBackgroundDrawableResource(R.color.transparent)
        initLogo()
        // Starts the config request that drives the rest of the launch chain.
        requestMainStart()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back and home are consumed by returning true, so the key events are not passed to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        // A step scheduled while paused fires, sees pause is true and returns, so resuming
        // re-issues it with no delay. For example, if the user leaves during the ad, the 500 ms
        // step from onAdDismissed is dropped, and on return scheduleMain(0) opens the main screen.
        if (pause) {
            scheduleMain(0L)
        }
        pause = false
    }

    override fun onPause() {
        super.onPause()
        pause = true
    }

    /**
     * 延时进入首页
     *
     * @param delayMillis 延时时间
     */
    private fun scheduleMain(delayMillis: Long) {
        // Handler() binds to the calling thread's looper; here that is the main thread, so the
        // runnable runs on the UI thread.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                // Both checks are made when the runnable fires, not when it is posted, so state
                // changes during the delay are honoured.
                if (pause) {
                    return
                }
                // While the privacy dialog is open, navigation is skipped; dismissing the dialog
                // calls loadSplashAd, and that path schedules navigation again.
                if (dialogPrivateAlert != null && dialogPrivateAlert!!.isShowing) {
                    return
                }
                openMainActivity()
            }
        }, delayMillis)
    }

    /**
     * 进入首页
     */
    private fun openMainActivity() {
        startActivity(
            Intent(
                this@SplashActivity,
                MainActivity::class.java
            )
        )
        // Goes through the overridden finish below, so leaving the splash plays the gift_out exit
        // animation.
        finish()
    }

    /**
     * 显示隐私政策弹窗
     */
    private fun showPrivacyDialog() {
        // If neither condition holds, the dialog is shown, and the ad load waits until the dialog
        // is dismissed.
        if (AppPrefs.hasShownPrivateAlert(selfActivity) || !GlobalApplication.getGlobalApp().themeAudit) {
            // 已经显示过或不需要审核，直接开屏广告
            loadSplashAd()
            return
        }
        dialogPrivateAlert = PrivacyDialog(selfActivity)
        dialogPrivateAlert!!.show()
        // Any dismissal of the dialog counts as shown. The flag is saved before the ad load, so
        // later launches take the early branch above.
        dialogPrivateAlert!!.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(dialog: DialogInterface) {
                AppPrefs.setShownPrivateAlert(selfActivity, true)
                loadSplashAd()
            }
        })
    }

    /**
     * 关闭时使用gift_out退出动画
     */
    override fun finish() {
        super.finish()
        // Must follow super.finish. The 0 means the incoming screen has no enter animation, and
        // only the splash animates out.
        overridePendingTransition(0, R.anim.gift_out)
    }

    /**
     * 初始化logo
     */
    private fun initLogo() {
        logoView = findViewById<ImageView>(R.id.iv_splash_logo)
        // Loads a bundled resource with the application context and a corner radius of 10, so the
        // load does not hold a reference to this activity.
        val builder =
            ImageLoader.loadResource(GlobalApplication.getAppContext(), R.mipmap.icon_logo_splash)
                .roundCorners(10)
        builder.into(logoView)
    }

    private fun loadSplashAd() {
        // A failed ad request waits 2000 ms before leaving, the same delay used when the response
        // has no ad entries.
        AdManager.loadAd("splash", object : RxCallback<ADModels>() {
            override fun onSuccess(data: ADModels?, body: CallbackListener.EntityBody?) {
                showSplashAd(data)
            }

            override fun onFailure(errorMsg: String?, errorCode: Int) {
                scheduleMain(2000)
            }
        })
    }

    /**
     * 展示开屏广告
     */
    private fun showSplashAd(adSplash: ADModels?) {
        // The safe call makes a null adSplash and a null or empty list take the same 2-second
        // path.
        if (adSplash?.lists.isNullOrEmpty()) {
            scheduleMain(2000)
            return
        }
        // The check above has ruled out null here, so the throw only narrows the type to non-null.
        val lists = adSplash?.lists ?: throw NullPointerException()
        val adContainer = findViewById<FrameLayout>(R.id.adContainer)
        //开屏广告
        AdHelperSplash.show(
            this@SplashActivity,
            lists,
            adContainer,
            object : SplashListener {
                /**
                 * 开屏广告开始请求
                 */
                override fun onAdStartRequest(providerType: String) {
                    Logger.debug(TAG, "onAdStartRequest: 开屏广告开始请求  $providerType")
                }

                /**
                 * 开屏广告请求好了
                 */
                override fun onAdLoaded(providerType: String) {
                    Logger.debug(TAG, "onAdLoaded: 开屏广告请求好了，$providerType")
                }

                /**
                 * 开屏广告曝光了
                 */
                override fun onAdExposure(providerType: String) {
                    Logger.debug(TAG, "onAdExposure: 开屏广告曝光了，$providerType")
                }

                /**
                 * 开屏广告被点击了
                 */
                override fun onAdClicked(providerType: String) {
                    Logger.debug(TAG, "onAdClicked: 开屏广告被点击了，$providerType")
                }

                /**
                 * 开屏广告单个提供商请求失败了
                 */
                override fun onAdFailed(providerType: String, failedMsg: String?) {
                    Logger.error(TAG, "onAdFailed: 开屏广告单个提供商请求失败了，$failedMsg, $providerType")
                }

                /**
                 * 开屏广告全部请求失败了
                 */
                override fun onAdFailedAll() {
                    Logger.error(TAG, "onAdFailedAll: 全部请求失败了")
                    // All providers failing waits 2000 ms, while a normal skip or end of the
                    // countdown below waits only 500 ms.
                    scheduleMain(2000)
                }

                /**
                 * 开屏广告点了跳过或者倒计时结束
                 */
                override fun onAdDismissed(providerType: String) {
                    Logger.debug(
                        TAG,
                        "onAdDismissed: 开屏广告点了跳过或者倒计时结束， $providerType"
                    )
                    scheduleMain(500)
                }
            }
        )
    }

    /**
     * 启动app配置
     */
    private fun requestMainStart() {
        RxHelper.getInstance()
            .enqueue(
                this,
                RxHelper.apiService().mainStart(),
                object : RxCallback<Mainstart>() {
                    override fun onSuccess(mainstart: Mainstart?, entryBody: CallbackListener.EntityBody) {
                        // A success with null data skips the dialog and the ad, as a failure does.
                        if (mainstart != null) {
                            // The ad flag and the full config are saved before the dialog
                            // decision, so code later in the launch chain reads the new values.
                            AppPrefs.setAdShow(GlobalApplication.getAppContext(), mainstart.ad_show)
                            AppConfigStore.saveMainstart(mainstart)

                            // 审核开关
                            if (mainstart.theme == 1) {
                                GlobalApplication.getGlobalApp().themeAudit = true
                            } else {
                                GlobalApplication.getGlobalApp().themeAudit = false
                            }

                            // 显示隐私弹窗或加载开屏广告
                            showPrivacyDialog()
                        } else {
                            // A success with null data waits 500 ms, the same delay as a failure.
                            scheduleMain(500)
                        }
                    }

                    override fun onFailure(errorMsg: String, errorCode: Int) {
                        scheduleMain(500)
                    }
                }
            )
    }

    /**
     * These hooks turn off the immersion bar, head bar and divider for the splash, while
     * padHeadBar returns true.
     */
    override fun useImmersionBar(): Boolean {
        return false
    }

    override fun showHeadBar(): Boolean {
        return false
    }

    override fun showDividerLine(): Boolean {
        return false
    }

    override fun padHeadBar(): Boolean {
        return true
    }
}
