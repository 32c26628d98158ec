package com.zaltefen.basic.utils.webview

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.zaltefen.basic.utils.Logger
import com.zaltefen.basic.utils.UrlUtil
import com.zaltefen.common.utils.AccountHelper
import com.zaltefen.common.utils.AppPrefs
import com.zaltefen.common.utils.DeviceUtils
import com.zaltefen.datasdk.app.Constants
import com.zaltefen.guess.app.AppConfigStore
import com.zaltefen.guess.app.BaseActivity

class WebViewUtil(val activity: BaseActivity, val webView: WebView, var url: String, var mWebViewInterface: WebViewInterface) {

    init {
        initWebView()
    }

    @SuppressLint("JavascriptInterface", "SetJavaScriptEnabled")
    private fun initWebView() {
        //窗口像素格式设为半透明
        activity.window.setFormat(PixelFormat.TRANSLUCENT)
        webView.settings.javaScriptEnabled = true
        webView.settings.builtInZoomControls = true//加载缩放控件
        webView.settings.setSupportZoom(true)

        try {
            webView.settings.domStorageEnabled = true
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            webView.settings.displayZoomControls = false
        }

        //字号设置
        webView.settings.textZoom = 100

        //在js中调用本地java方法
        webView.settings.mediaPlaybackRequiresUserGesture = false
        // The bridge and the user's device id and token are given to the app's own pages only.
        if (isOwnHost(url)) {
            // Separate objects are registered under "Android" and "android" so page scripts may
            // use either spelling. These names must match the ones removed in
            // shouldOverrideUrlLoading.
            webView.addJavascriptInterface(WebAppInterface(activity, webView, mWebViewInterface), "Android")
            webView.addJavascriptInterface(WebAppInterface(activity, webView, mWebViewInterface), "android")
        }


        webView.settings.defaultTextEncodingName = "utf-8"
        webView.settings.javaScriptCanOpenWindowsAutomatically = false
        var userAgentString = webView.settings?.userAgentString
        // The device id and token follow the fixed marker " USER-INFO-" and come last, so
        // substringBefore on that marker can later cut off exactly this part.
        userAgentString = userAgentString + " Demoapp-Android/clean-" + AppConfigStore.appVersion + (if (isOwnHost(url)) " USER-INFO-" +
                DeviceUtils.getImei(activity) + "_" + AccountHelper.getToken() else "")
        // changeUserAgent turns every slash in the agent into a dash, including the one in the app
        // marker added just above.
        webView.settings?.userAgentString = changeUserAgent(userAgentString)

        webView.webViewClient = object : WebViewClient() {

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                mWebViewInterface.onPageStarted(url)
            }

            override fun onPageFinished(view: WebView, url: String?) {
                mWebViewInterface.onPageFinished(url)
                super.onPageFinished(view, url)
            }

            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                mWebViewInterface.onReceivedError(errorCode, description, failingUrl)
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // The delegate gets the first say: true means it handled the URL, and the WebView
                // loads nothing.
                val overrideUrlLoading = mWebViewInterface.shouldOverrideUrlLoading(url)
                Logger.debug(String.format("shouldOverrideUrlLoading: url:%s ", url) + "  overrideUrlLoading:" + overrideUrlLoading)
                if (overrideUrlLoading) {
                    // 判断要不要处理这个跳转
                    return true
                }
                if (url.startsWith("http:") || url.startsWith("https:")) {// 这个是标准的web 跳转
                    if (!isOwnHost(url)) {// an outside page gets neither the bridge nor the user's data
                        // Both names are removed before returning false, so the outside page loads
                        // without the bridge. Nothing here adds the bridge or the user info back
                        // if the user returns to an own host.
                        view.removeJavascriptInterface("Android")
                        view.removeJavascriptInterface("android")
                        view.settings.userAgentString = view.settings.userAgentString.substringBefore(" USER-INFO-")
                    }
                } else if (url.startsWith("intent://")) {
                    // 这个不是标准的web跳转
                    try {
                        val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        intent.addCategory(Intent.CATEGORY_BROWSABLE)
                        // Clearing the component and selector leaves only the action, data and
                        // categories to choose the target, so the page cannot name a specific
                        // component.
                        intent.component = null
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                            intent.selector = null
                        }
                        val resolves = activity.packageManager.queryIntentActivities(intent, 0)
                        if (resolves.isNotEmpty()) {
                            activity.startActivityIfNeeded(intent, -1)
                        }
                        return true
                    } catch (e: Exception) {
                        e.printStackTrace()
                        return false
                    }

                } else {
                    // Other schemes, such as tel: or mailto:, go to openUrl. Here openUrl returns
                    // false only when the URL is empty or the launch throws, and in that case the
                    // WebView is asked to load the URL.
                    if (!UrlUtil.openUrl(activity, url)) {
                        view.loadUrl(url)
                    }
                }
                //返回false时由WebView继续加载该地址
                return false
            }

            /**
             * 在页面加载过程中会执行多次，不建议在这里做页面的处理
             */
            override fun onLoadResource(view: WebView?, url: String?) {
                Logger.debug(String.format("onLoadResource: url:%s", url))
            }

        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                mWebViewInterface.onProgressChanged(newProgress)
            }
        }
        webView.loadUrl(url)
    }

    /** The app's own pages: on the API's host or the host of a page main/start gave. */
    private fun isOwnHost(url: String?): Boolean {
        // A URL with no host, such as a relative path, gives false. Hosts are compared ignoring
        // case, so hosts that differ only in letter case match.
        val host = Uri.parse(url ?: "").host ?: return false
        return listOf(Constants.getBaseUrl(), AppPrefs.getAboutUrl(activity), AppPrefs.getUserAgreementUrl(activity),
                AppPrefs.getPrivacyPolicyUrl(activity)).any { host.equals(Uri.parse(it).host, true) }
    }

    private fun changeUserAgent(useragent: String): String {
        var useragent = useragent
        useragent = if (!TextUtils.isEmpty(useragent)) useragent.replace("/", "-") else "null"
        Log.i("WebViewFragment", "change userAgent-->$useragent")
        return useragent
    }

    fun bridgeTrigger(callBack: WebCallBackTrigger<Any>?, onJsCallBack: WebCallBackTrigger.OnJsCallBack) {
        if (callBack == null) return
        val json = WebCallBackTrigger.toJson(callBack)
        Logger.info("bridgeTrigger:$json")
        // evaluateJavascript must run on the UI thread, so the call is posted there from whatever
        // thread calls bridgeTrigger.
        activity.runOnUiThread {
            webView.evaluateJavascript("javascript:window.TDBridge.trigger($json)"
            ) { value ->
                Logger.info("value:$value")
                // The script result arrives as JSON text. A number 1 gives "1" and result 1, while
                // a JS string arrives quoted; that, "null" or an empty value all keep the default
                // -100.
                var result = -100
                try {
                    if (!TextUtils.isEmpty(value))
                        result = Integer.valueOf(value)
                } catch (e: NumberFormatException) {

                }

                onJsCallBack.event(result)
            }
        }
    }


}
