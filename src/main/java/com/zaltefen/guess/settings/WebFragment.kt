/*
 * Hosts a ScrollWebView that is created in code and placed below the progress bar. The WebView is
 * driven through a WebViewUtil built with the callback object from createWebViewInterface. The
 * page address and the pull-to-refresh switch come from the fragment arguments. Page callbacks
 * update the progress bar, stop the refresh spinner and set the host's title. Links the page
 * follows are handed off: custom-scheme links go to an ACTION_VIEW intent and the rest go to
 * DDWebViewActivity.
 */
package com.zaltefen.guess.settings

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zaltefen.basic.utils.Logger
import com.zaltefen.basic.utils.webview.WebViewInterfaceImpl
import com.zaltefen.basic.utils.webview.WebViewUtil
import com.zaltefen.guess.R
import com.zaltefen.guess.activity.DDWebViewActivity
import com.zaltefen.guess.app.BaseActivity
import com.zaltefen.guess.views.ScrollWebView

class WebFragment: BaseFragment() {

    private var webViewUtil: WebViewUtil? = null
    //网络请求的WebView
    private var webView: ScrollWebView? = null
    var canRefresh: Boolean = false
        private set
    private var url: String? =""
    var firstLoad = true
        private set

    override fun getLayoutResId(): Int {
        return R.layout.fragment_webview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val srlRefresh = view.findViewById<SwipeRefreshLayout>(R.id.srl_refresh)
        // Pulling down reloads the current page; the spinner is stopped again by onPageFinished or
        // when progress reaches 100.
        srlRefresh?.setOnRefreshListener {reloadUrl()}

        webView = ScrollWebView(activity)
        webView?.setOnScrollListener(object : ScrollWebView.ScrollListener {
            override fun onScroll(scrollY: Int) {
                // With refresh allowed, the swipe layout is enabled only while the page sits at
                // its very top (scrollY 0), so dragging down inside a scrolled page scrolls it
                // instead of reloading.
                if (canRefresh) {
                    val refresh = this@WebFragment.view?.findViewById<SwipeRefreshLayout>(R.id.srl_refresh)
                    refresh?.let{
                        it.isEnabled = scrollY == 0
                    }
                } else {
                    val refreshCan = this@WebFragment.view?.findViewById<SwipeRefreshLayout>(R.id.srl_refresh)
                    refreshCan?.let {
                        it.isEnabled = false
                    }
                }
            }
        })

        getActivity()?.resources?.getColor(R.color.white)?.let {
            webView?.setBackgroundColor(it)
        }

        val lp = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        lp.addRule(RelativeLayout.BELOW, R.id.fragment_progressBar)
        //将webView添加到布局
        view.findViewById<RelativeLayout>(R.id.rl_fg_web).addView(webView, lp)

        // A missing url argument leaves url null, and then initWebView builds no WebViewUtil.
        url = arguments?.get("url") as String?
        canRefresh = arguments?.getBoolean("canRefresh") ?: false

        // getBoolean gives false when the key is absent, and create never puts "canRefresh", so
        // fragments made by create keep swipe refresh disabled.
        if (!canRefresh) view.findViewById<SwipeRefreshLayout>(R.id.srl_refresh)?.isEnabled = false
        initWebView()
    }

    fun reloadUrl() {
        Logger.debug("reloadUrl:重新加载URL")
        webView?.reload()
    }

    private fun initWebView() {
        // webViewUtil stays null unless both the WebView and url are non-null; the host activity
        // is cast to BaseActivity here.
        webViewUtil = webView?.let {
            url?.let { pageUrl ->
                WebViewUtil(activity as BaseActivity, it, pageUrl, createWebViewInterface())
            }
        }
    }


    override fun lazyLoad() {
        Logger.debug("lazyLoad")
    }

    override fun onResume() {
        super.onResume()
        Logger.debug("onResume")
    }

    fun goBackOrFinish() {
        // Steps back one page in the WebView history when it can; only with no history left does
        // it finish the host activity.
        if (webView?.canGoBack() == true) {
            webView?.let {
                it.goBack()
            }
        } else { //退出当前Activity
            activity.finish()
        }
    }

    private fun createWebViewInterface(): WebViewInterfaceImpl {
        return object : WebViewInterfaceImpl() {
            override fun onProgressChanged(newProgress: Int) {
                super.onProgressChanged(newProgress)
                Logger.debug("onProgressChanged newProgress:" + newProgress)
                // At 100 the load counts as done, so the refresh spinner stops and the bar hides;
                // any lower value shows the bar. The bar's progress is set in both cases.
                if (newProgress == 100) {
                    this@WebFragment.view?.findViewById<SwipeRefreshLayout>(R.id.srl_refresh)?.isRefreshing = false
                    this@WebFragment.view?.findViewById<ProgressBar>(R.id.fragment_progressBar)?.visibility = View.GONE
                } else {
                    this@WebFragment.view?.findViewById<ProgressBar>(R.id.fragment_progressBar)?.visibility = View.VISIBLE
                }
                this@WebFragment.view?.findViewById<ProgressBar>(R.id.fragment_progressBar)?.progress = newProgress
            }

            override fun onReceivedTitle(title: String?) {
                super.onReceivedTitle(title)
                // Only non-empty titles reach the head bar, so a page without a title leaves the
                // previous one in place.
                if (!TextUtils.isEmpty(title) && activity != null) {
                    activity!!.setHeadBarTitle(title!!)
                }
            }

            override fun onPageStarted(url: String?) {
                super.onPageStarted(url)
                Logger.debug("onPageStarted url:" + url)

            }

            override fun onPageFinished(url: String?) {
                super.onPageFinished(url)
                Logger.debug("onPageFinished url:" + url)
                this@WebFragment.view?.findViewById<SwipeRefreshLayout>(R.id.srl_refresh)?.isRefreshing = false
            }

            override fun onReceivedError(errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(errorCode, description, failingUrl)
            }

            override fun shouldOverrideUrlLoading(url: String?): Boolean {
                Logger.debug("shouldOverrideUrlLoading isFristLoad:" + firstLoad + "  url:" + url)

                // Links with the app's custom scheme open as an ACTION_VIEW intent flagged with
                // app_scheme_open. If starting it throws, the exception is printed and the link
                // still counts as handled.
                if (!TextUtils.isEmpty(url) && url!!.startsWith("yikdzql://")) {
                    //app schema跳转
                    try {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        //跳转外部APP需要加入外部识别标签
                        intent.putExtra("app_scheme_open", true)
                        activity!!.startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    return true
                }
                // Any other non-null link opens in a new DDWebViewActivity. True is returned on
                // every path, including a null url.
                if (url != null) DDWebViewActivity.Companion.start(activity as BaseActivity, url!!)
                return true
            }

            override fun finishActivity() {
                super.finishActivity()
                activity?.finish()
            }

            override fun viewAction(actionId: Int, url: String?) {
                super.viewAction(actionId, url)
            }

            override fun fullScreen() {
                super.fullScreen()
            }

            override fun setBackButtonType(type: String?) {
                super.setBackButtonType(type)
            }

            override fun setNetworkExcptionAlert(type: String?) {
                super.setNetworkExcptionAlert(type)
            }

            override fun controlProjection(type: String?) {
                super.controlProjection(type)
            }
        }
    }
    companion object {
        /**
         * Puts url and title into the arguments bundle; onViewCreated reads url back from it.
         */
        fun create(url: String?, title: String): WebFragment {
            val fragment = WebFragment()
            val bundle = Bundle()
            bundle.putString("url", url)
            bundle.putString("title", title)
            fragment.arguments = bundle
            return fragment
        }
    }
}
