/*
 * Connects JavaScript running in a WebView to native actions of the hosting activity. Page script
 * calls the @JavascriptInterface methods with URL-encoded JSON and a callback id as a string. Each
 * call moves to the UI thread, decodes the JSON and branches on an action or datatype code to
 * sharing, login checks, rewarded video ads, navigation, orientation, user or system info, or a
 * title update. Results go back by building JSON that carries the callback id and evaluating
 * window.TDBridge.receiveMessage in the same WebView. The rewarded-ad path chains an ad list
 * request, a helper's load and show, and a server completion request before it answers the page,
 * with the dialog field spanning that chain.
 */
package com.zaltefen.basic.utils.webview

import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.text.TextUtils
import android.util.Base64
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.JsonObject
import com.zalbetia.togetherad.core.helper.AdHelperRewardById
import com.zalbetia.togetherad.core.listener.RewardListener
import com.zaltefen.share.ShareManager
import com.zaltefen.basic.dialog.ShareDialog
import com.zaltefen.basic.utils.ActivityUtils
import com.zaltefen.basic.utils.DensityUtils
import com.zaltefen.basic.utils.Logger
import com.zaltefen.basic.utils.ScreenUtils
import com.zaltefen.basic.utils.webview.WebViewData.DataAction
import com.zaltefen.basic.utils.webview.WebViewData.DataType
import com.zaltefen.common.utils.AccountHelper
import com.zaltefen.common.utils.DeviceUtils
import com.zaltefen.datasdk.model.ADModels
import com.zaltefen.datasdk.model.ShareModel
import com.zaltefen.datasdk.model.SharePage
import com.zaltefen.datasdk.rxutils.CallbackListener
import com.zaltefen.datasdk.rxutils.RxCallback
import com.zaltefen.datasdk.rxutils.RxHelper
import com.zaltefen.guess.R
import com.zaltefen.guess.activity.MainActivity
import com.zaltefen.guess.ads.AdManager
import com.zaltefen.guess.app.AppConfigStore
import com.zaltefen.guess.app.BaseActivity
import com.zaltefen.guess.app.GlobalApplication
import com.zaltefen.login.LoginUtil
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.nio.charset.Charset
import org.json.JSONException
import org.json.JSONObject

/**
 * Bridge.js for Android<br></br>
 * 创建实例：WebAppInterface(mContext, mWebView, mWebViewInterface)<br></br>
 */
class WebAppInterface
/**
 * 构造函数
 *
 * @param mContext Activity
 * @param mWebView webview
 * @param mWebViewInterface webview回调
 */
    (
    var mContext: FragmentActivity?,
    var mWebView: WebView,
    var mWebViewInterface: WebViewInterface
) {

    // Progress dialog shown while a rewarded ad is fetched. Only showDialog assigns it and only
    // hideDialog dismisses it, and both do so on the UI thread after checking that the activity is
    // still alive.
    private var dialog: ProgressDialog? = null

    /**
     * 异步回调id
     */
    internal var asynCallbackId = -1

    /**
     * 关闭当前Activity
     *
     * @param json params
     */
    @JavascriptInterface
    fun close(json: String?) {
        // The json argument is ignored; closing is handed to the host callback.
        mWebViewInterface.finishActivity()
    }

    /**
     * 获取激励视频广告
     *
     * @param adScene 激励视频广告场景
     */
    internal fun getRewardAds(adScene: String, callbackIdInt: Int) {
        // The dialog goes up before the ad list request. It comes down on request failure, on an
        // empty list, when every provider fails, or when the ad is shown.
        showDialog()
        // Fetches the list of configured ads for the scene; on success the list goes to
        // showRewardAd.
        AdManager.loadAd(adScene, object : RxCallback<ADModels>() {
            override fun onSuccess(adModels: ADModels?, entityBody: CallbackListener.EntityBody?) {
                showRewardAd(adModels, adScene, callbackIdInt)
            }

            override fun onFailure(errorMsg: String?, errorCode: Int) {
                // The toast is posted to the UI thread, and only while an activity reference is
                // held.
                if (mContext != null) {
                    mContext!!.runOnUiThread { ToastUtils.showShort(errorMsg) }
                }
                hideDialog()
            }
        })
    }

    private fun showRewardAd(adModels: ADModels?, adScene: String, callbackIdInt: Int) {
        // With a missing or empty ad list, the page is answered at once with data "1" and the
        // server is not contacted, unlike the rewardComplete path. Example: scene "x" and id 7
        // send {"callbackId":"7","data":"1","scene":"x"}.
        if (adModels?.lists == null || adModels.lists!!.isEmpty()) {
            hideDialog()
            val root = JsonObject()
            root.addProperty("callbackId", callbackIdInt.toString())
            root.addProperty("data", "1")
            root.addProperty("scene", adScene)
            jsCallbackId(root.toString())
            return
        }
        // Declared before construction so that the listener's onAdLoaded can call show on the same
        // helper. If mContext is null it stays null and the safe call to load does nothing.
        var adHelper: AdHelperRewardById? = null
        if (mContext != null) {
            adHelper = AdHelperRewardById(mContext!!, adModels.lists!!,
                    object : RewardListener {
                        override fun onAdStartRequest(providerType: String) {
                            Logger.debug("onAdStartRequest: 开始请求之前会回调此方法，失败切换的情况会回调多次  providerType = $providerType")
                        }

                        override fun onAdFailed(providerType: String, failedMsg: String?) {
                            Logger.error("onAdFailed: 请求失败的回调，失败切换的情况会回调多次 providerType = $providerType  failedMsg = $failedMsg")
                        }

                        // Reached after every configured provider has failed; the failure code "1"
                        // goes through rewardComplete, so the server is notified before the page.
                        override fun onAdFailedAll() {
                            Logger.error("onAdFailedAll: 所有配置的广告商都请求失败了")
                            rewardComplete("1", adScene, callbackIdInt.toString())
                            hideDialog()
                        }

                        override fun onAdClicked(providerType: String) {
                            Logger.debug("onAdClicked: 点击广告的回调 providerType = $providerType")
                            GlobalApplication.isOtherLoginOrShare = true
                        }

                        override fun onAdShow(providerType: String) {
                            Logger.debug("onAdShow: 广告展示展示的回调 providerType = $providerType")
                            // The dialog is dismissed when the ad appears, not when it loads, so
                            // it covers the whole loading phase.
                            hideDialog()
                        }

                        override fun onAdLoaded(providerType: String) {
                            Logger.debug("onAdLoaded: 广告请求成功的回调 providerType = $providerType")
                            // Showing is driven by the load callback, so the ad appears as soon as
                            // any provider has loaded it.
                            adHelper?.show()
                        }

                        override fun onAdExpose(providerType: String) {
                            Logger.debug("onAdExpose: 广告展示曝光的回调 providerType = $providerType")

                        }

                        override fun onAdVideoComplete(providerType: String) {
                            Logger.debug("onAdVideoComplete: 视频播放完成的回调 providerType = $providerType")

                        }

                        override fun onAdVideoCached(providerType: String) {
                            Logger.debug("onAdVideoCached: 视频缓存完成的回调 providerType = $providerType")

                        }

                        override fun onAdRewardVerify(providerType: String) {
                            Logger.debug("onAdRewardVerify: 激励结果验证成功的回调 providerType = $providerType")
                            // Only a verified reward reports success code "0"; closing or
                            // finishing the video alone sends nothing.
                            rewardComplete("0", adScene, callbackIdInt.toString())

                        }

                        override fun onAdClose(providerType: String) {
                            Logger.debug("onAdClose: 广告被关闭的回调 providerType = $providerType")

                        }

                    })
        }

        // Starts the provider chain; all further progress comes through the listener above.
        adHelper?.load()
    }


    /**
     * 给Web回调
     *
     * @param data 对应回调中的data<br></br>
     *             激励视频结果验证状态： 0：成功,1：失败
     * @param ad_scene 广告场景
     */
    fun rewardComplete(data: String?, ad_scene: String?, callbackId: String?) {
        // Reports completion of the scene's task to the server. The page is answered only after
        // the server succeeds and only when callbackId is non-empty; on server failure nothing
        // reaches the page.
        RxHelper.getInstance().enqueue(null, RxHelper.apiService().adVideoTaskComplete(ad_scene), object : RxCallback<Any>() {

            override fun onSuccess(o: Any?, entityBody: CallbackListener.EntityBody?) {
                if (!TextUtils.isEmpty(callbackId)) {
                    val root = JsonObject()
                    root.addProperty("callbackId", callbackId)
                    root.addProperty("data", data)
                    root.addProperty("scene", ad_scene)
                    jsCallbackId(root.toString())
                }
            }

            override fun onFailure(errorMsg: String?, errorCode: Int) {

            }
        })


        // Logged right after the request is queued, before any response arrives.
        Logger.debug("rewardComplete: callbackId = $callbackId  code = $data  scene = $ad_scene")
    }

    /**
     * 执行web端请求的动作
     *
     * @param callbackId id
     */

    @JavascriptInterface
    fun doAction(data: String?, callbackId: String?) {
        // An empty payload returns before any work is scheduled.
        if (TextUtils.isEmpty(data)) {
            return
        }
        // JavascriptInterface methods are called on a WebView background thread, so all handling,
        // including view and activity calls, is posted to the UI thread.
        mContext!!.runOnUiThread(Runnable {
            Logger.debug("doAction 2 --  action:" + data + "  callbackId:" + callbackId)
            try {
                try {
                    // A non-numeric callbackId leaves the previous value in place rather than
                    // resetting it. Example: a call with "5" and then one with "abc" leaves
                    // asynCallbackId at 5.
                    asynCallbackId = Integer.valueOf(callbackId)
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                }

                // The page sends URL-encoded JSON; it is decoded before parsing.
                val json = URLDecoder.decode(data, "UTF-8")
                val support = WebCallBack.fromJsonToCommon(json)
                support.callbackId = asynCallbackId
                val webcallback = WebCallBack.fromJsonDataShare(json) as WebCallBack<WebCallBack.DataShare>
                // imageData is taken from the decoded data as well
                val wcb2 = WebCallBack.fromJsonDataShare(json) as WebCallBack<WebCallBack.DataShare>
                webcallback.data?.imageData = wcb2.data?.imageData
                // Branches on the numeric action code from the payload; codes with no branch do
                // nothing.
                when (webcallback.action) {
                    DataAction.DATA_ACTION_SHARE_BUTTON
                    -> {
                        // Passes the payload's direct value to the host, then acknowledges with an
                        // empty-data callback.
                        mWebViewInterface.viewAction(DataAction.DATA_ACTION_SHARE_BUTTON, webcallback.data!!.direct)

                        val wcb = WebCallBack<Any>()
                        try {
                            // A non-numeric id skips the acknowledgement, but the host action has
                            // already run.
                            wcb.callbackId = Integer.valueOf(callbackId)
                            jsCallbackId(wcb)
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                        }

                    }
                    DataAction.DATA_ACTION_SHARE // "分享到微信"
                    -> if (webcallback.data != null) {
                        showShareWx(webcallback)
                    }
                    DataAction.DATA_ACTION_LOGIN // "判断登录有效性"
                    -> LoginUtil.checkLogin(mContext, object : LoginUtil.LoginCallback {
                        override fun onLogin() {
                            val wcb = WebCallBack<Any>()
                            try {
                                wcb.callbackId = Integer.valueOf(callbackId)
                                jsCallbackId(wcb)
                            } catch (e: NumberFormatException) {
                                e.printStackTrace()
                            }

                        }
                    })
                    DataAction.DATA_ACTION_REWARDVIDEO // "调用激励广告"
                    -> if (mContext is BaseActivity) {
                        Logger.debug("ad_scene:" + webcallback.data!!.ad_scene)
                        val callbackIdInt = Integer.valueOf(callbackId)
                        getRewardAds(webcallback.data!!.ad_scene!!, callbackIdInt)
                    }
                    DataAction.DATA_ACTION_CLOSE_VIEW
                    -> mWebViewInterface.viewAction(DataAction.DATA_ACTION_CLOSE_VIEW, null)
                    1005 // "WebView返回"
                    -> {
                        // The level is used only if the WebView history allows that many steps, so
                        // out-of-range values are ignored. Negative levels go back; for example,
                        // -1 moves one page back.
                        if (mWebView.canGoBackOrForward(webcallback.data!!.level)) {
                            mWebView.goBackOrForward(webcallback.data!!.level)
                        }
                    }

                    DataAction.DATA_ACTION_IS_APP_INSTALLED // "判断是否安装指定app"
                    -> {
                        if (webcallback.data == null) {
                            // Leaves the whole Runnable, not just this branch.
                            return@Runnable
                        }
                        try {
                            val isInstall = DeviceUtils.isPackageInstalled(mContext, webcallback.data!!.appid!!)
                            val installedData = WebCallBack.DataShare()
                            // The installed state is sent to the page as 1 or 0.
                            installedData.installed = if (isInstall) 1 else 0
                            val wcb = WebCallBack<Any>()
                            wcb.callbackId = Integer.valueOf(callbackId)
                            wcb.data = installedData
                            jsCallbackId(wcb)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                    DataAction.DATA_ACTION_BACK_HOME // "直接跳转到首页指定tab"
                    -> {

                        // A null payload or an empty tab does nothing.
                        if (webcallback.data != null && !TextUtils.isEmpty(webcallback.data!!.tab)) {
                            backHome(webcallback.data!!.tab!!)
                        }

                    }
                    DataAction.DATA_ACTION_SCREEN_LANDSCAPE // "设置横竖屏"
                    -> //  "orientation": 1 横屏，其他竖屏
                        if (webcallback.data != null) {
                            // An orientation of 1 selects landscape full screen; any other value,
                            // including a missing one read as the field's default, selects
                            // portrait.
                            val orientation = webcallback.data!!.orientation

                            if (orientation == 1) {
                                // On the newer SDK branch the sensor variant is used, so either
                                // landscape direction is allowed.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                                    mContext!!.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                                } else {
                                    mContext!!.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                                }
                                // Lets the layout extend past the window limits and hides the
                                // status bar. The portrait branch clears the same two flags.
                                mContext!!.window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
                                mContext!!.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                            } else {
                                mContext!!.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                                mContext!!.window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
                                mContext!!.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                            }
                        }
                }//end when


            } catch (e: Exception) {
                // Any exception from decoding, parsing, the !! checks or a branch is printed and
                // swallowed, and the page receives no callback.
                e.printStackTrace()
            }
        })

    }


    private fun hideDialog() {
        mContext?.runOnUiThread {
            // Skips work when the activity is no longer alive, so a destroyed window is not
            // touched.
            if (!ActivityUtils.isActivityAlive(mContext)) return@runOnUiThread
            if (dialog != null) {
                if (dialog!!.isShowing) {
                    dialog!!.dismiss()
                }
            }
        }
    }

    private fun showDialog() {
        mContext?.runOnUiThread {
            if (!ActivityUtils.isActivityAlive(mContext)) return@runOnUiThread
            // Not indeterminate and cancelable by the user. Each call replaces the field, so
            // hideDialog reaches only the latest dialog.
            dialog = ProgressDialog.show(mContext, "", mContext!!.getString(R.string.loading_text), false, true)
        }
    }

    /**
     * 分享到微信
     *
     * @param callback 分享消息体
     */
    internal fun showShareWx(callback: WebCallBack<WebCallBack.DataShare>) {
        // Nothing is shared without a data payload.
        val dataShare = callback.data ?: return
        val title = dataShare.title
        val icon = dataShare.icon
        val desc = callback.data!!.desc
        val link = dataShare.link
        val metaName = dataShare.meta_name
        val page = dataShare.page
        val session = dataShare.session
        // Maps the page's fields to a share route. Type "1" with ptype 1 gives 0 (friend), type
        // "1" with any other ptype gives 2 (timeline), and any other type gives 1 (dialog).
        // Example: type "1" and ptype 3 give 2.
        val ptype = if ("1" == dataShare.type) {
            if (dataShare.ptype == 1) 0 else 2
        } else 1
        if (!TextUtils.isEmpty(page)) {
            try {
                // The page value is base64-decoded only for the log; SharePage receives it
                // undecoded.
                val base64Path = Base64.decode(page!!.toByteArray(Charset.forName("UTF-8")), Base64.DEFAULT)
                Logger.info(String(base64Path))
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        // Inside ShareManager.run, shareToTimeline and shareToFriend resolve on ShareManager.
        ShareManager.run {
            // Session 1 passes 1; every other value passes 0.
            val model = ShareModel(link, title, icon, ptype, SharePage(metaName, page), desc, if (1 == session) 1 else 0)

            when (ptype) {
                // Route 1 opens the share dialog, and only while the activity reference is held.
                1 ->
                    mContext?.let { ShareDialog(it).setShareModel(model)?.show() }

                2 -> {
                    shareToTimeline(model)
                }
                else -> {
                    shareToFriend(model)
                }
            }
        }

    }

    /**
     * 返回结果回调
     *
     * @param callback 回调对象
     */
    private fun jsCallbackId(callback: WebCallBack<Any>) {
        // Callbacks with an id below zero are dropped without calling the script.
        if (callback.callbackId < 0) {
            return
        }

        val json = WebCallBack.toJson(callback)
        jsCallbackId(json)
    }


    /**
     * 返回结果回调
     *
     * @param callback json
     */
    private fun jsCallbackId(callback: String) {
        Logger.debug("jsCallbackId callback:" + callback)
        // The JSON is spliced unquoted as the argument of receiveMessage, so it must be a valid
        // JSON literal. Evaluation is posted to the UI thread, and its return value is only
        // logged.
        mContext!!.runOnUiThread { mWebView.evaluateJavascript("javascript:window.TDBridge.receiveMessage($callback)") { value -> Logger.debug("value:" + value) } }
    }

    /**
     * 直接跳转到首页指定tab
     */
    internal fun backHome(tab: String) {

        //首页: home, //视频:video, //小视频:smallvideo, //我的:mine
        var id = 0

        // Maps the tab name to an index: "smallvideo" is 1, "video" is 2, "mine" is 4, and
        // anything else, including "home", is 0. Example: "video" starts MainActivity with extra
        // tab=2.
        if (!TextUtils.isEmpty(tab)) {
            when (tab) {
                "smallvideo" -> id = 1
                "video" -> id = 2

                "mine" -> id = 4
            }
        }

        val intent = Intent(mContext, MainActivity::class.java)
        intent.putExtra("tab", id)
        // Adds the new-task flag to the launch intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        mContext!!.startActivity(intent)
    }

    /**
     * 获取Native对象
     *
     *
     * datatype：200-获取用户信息，201-获取系统信息
     *
     * @param data       数据类型
     * @param callbackid 回调值
     */
    @JavascriptInterface
    fun getData(data: String, callbackid: String) {
        // An empty request returns before any work is scheduled.
        if (TextUtils.isEmpty(data)) return
        // Handled on the UI thread, as in doAction.
        mContext!!.runOnUiThread {

            Logger.info("getData --  data:$data  callbackId:$callbackid")

            try {

                val json = URLDecoder.decode(data, "UTF-8")
                val webcallback = WebCallBack.fromJsonDataShare(json) as WebCallBack<WebCallBack.DataShare>
                // Branches on the datatype field; other types send nothing.
                when (webcallback.datatype) {
                    DataType.DATA_TYPE_USER_INFO  // 获取用户信息
                    -> {
                        val wcb = WebCallBack<Any>()
                        try {
                            // A non-numeric id throws before any data is gathered, and the page
                            // gets no reply.
                            wcb.callbackId = Integer.valueOf(callbackid)
                            val userInfo = WebCallBack.UserInfo()
                            userInfo.avatar = AccountHelper.getAvatar()
                            userInfo.name = AccountHelper.getName()
                            userInfo.token = AccountHelper.getToken()
                            userInfo.sex = AccountHelper.getGender() //gender
                            userInfo.uid = AccountHelper.getUid()
                            wcb.data = userInfo
                            jsCallbackId(wcb)
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                        }
                    }
                    DataType.DATA_TYPE_SYSTEM_INFO  // 获取系统信息
                    -> {
                        val wcb = WebCallBack<Any>()
                        try {
                            wcb.callbackId = Integer.valueOf(callbackid)
                            val info = WebCallBack.SystemInfo()
                            info.model = Build.MODEL // 手机型号
                            info.diu = DeviceUtils.getUniqueId()
                            // The screen size is converted from pixels to dp and sent as strings;
                            // the status bar height stays unconverted.
                            info.height = DensityUtils.px2dp(mContext!!, ScreenUtils.getScreenHeight(mContext)).toString() + ""
                            info.width = DensityUtils.px2dp(mContext!!, ScreenUtils.getScreenWidth(mContext)).toString() + ""
                            // A fixed platform string, sent unchanged.
                            info.platform = "2"
                            info.statusBarHeight = "" + ScreenUtils.getStatusBarHeight(mContext)
                            info.version = AppConfigStore.appVersion
                            info.system = android.os.Build.VERSION.RELEASE // 操作系统版本
                            info.brand = Build.MANUFACTURER//手机品牌
                            info.appname = "music"//APP名称
                            info.debug = "0"// 是否开启debug
                            wcb.data = info
                            jsCallbackId(wcb)
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                        }
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    /**
     * 设置Native数据
     *
     * @param data       数据类型
     * @param callbackId 回调值
     */
    @JavascriptInterface
    fun setData(data: String, callbackId: String) {
        if (TextUtils.isEmpty(data)) return
        mContext!!.runOnUiThread {

            Logger.info("setData --  data:$data  callbackId:$callbackId")
            try {
                val json = URLDecoder.decode(data, "UTF-8")
                // Reads only the datatype first; optInt gives 0 when it is missing, so such
                // payloads match no branch.
                val datatype = JSONObject(json).optInt("datatype")
                when (datatype) {
                    DataType.DATA_TYPE_AVATAR ->
                    {
                        // Only the avatar type acknowledges the page, with an empty-data callback.
                        val dataObj = JSONObject(json).optJSONObject("data")
                        val avatar = dataObj.optString("head_url")
                        try {
                            val wcb = WebCallBack<Any>()
                            wcb.callbackId = Integer.valueOf(callbackId)
                            jsCallbackId(wcb)
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                        }

                    }
                    DataType.DATA_TYPE_WEBKIT_AD_FAIL
                    ->
                        mWebViewInterface.viewAction(999, "")

                    DataType.DATA_TYPE_REFRESH_TITLE -> {
                        //修改标题栏title
                        val title = JSONObject(json).optString("data")
                        mWebViewInterface.onReceivedTitle(title)
                    }
                }

            } catch (e: UnsupportedEncodingException) {
                // Each failure is only printed; none of them answers the page.
                e.printStackTrace()
            } catch (e: JSONException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 启动app
     *
     * @param packageName
     * @param downloadUrl
     */
    @JavascriptInterface
    fun startApp(packageName: String, downloadUrl: String) {
    }

    /**
     * 检查更新
     */
    @JavascriptInterface
    fun checkUpdate() {
    }


    companion object {

        private const val ACTION_SHARE = "1"
        private const val ACTION_REWARDVIDEO = "2"
    }
}
