/*
 * A base WebViewInterface in which every callback does nothing, so a subclass overrides only the
 * callbacks it needs.
 */
package com.zaltefen.basic.utils.webview

open class WebViewInterfaceImpl : WebViewInterface {
    override fun onPageStarted(url: String?) {
        // 页面开始加载

    }

    override fun onPageFinished(url: String?) {

    }

    override fun setBackButtonType(type: String?) {

    }

    override fun fullScreen() {

    }

    override fun onProgressChanged(newProgress: Int) {

    }

    override fun onReceivedTitle(title: String?) {

    }

    override fun setNetworkExcptionAlert(type: String?) {

    }

    override fun viewAction(action: Int, type: String?) {
    }

    override fun controlProjection(url: String?) {

    }

    override fun finishActivity() {

    }

    override fun onReceivedError(errorCode: Int, description: String?, failingUrl: String?) {

    }

    /**
     * Returning false lets WebViewUtil go on with its own scheme handling instead of treating the
     * navigation as consumed.
     */
    override fun shouldOverrideUrlLoading(url: String?): Boolean {
        return false
    }

}
