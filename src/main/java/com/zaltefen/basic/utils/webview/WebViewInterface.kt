package com.zaltefen.basic.utils.webview

/**
 * Callbacks from the page WebViewUtil hosts; page, progress and error events are forwarded here
 * from its WebView clients.
 */
interface WebViewInterface {

    /**
     * 页面发生跳转的时候
     * @param url
     */
    fun onPageStarted(url: String?)

    /**
     * 页面加载完毕
     * @param url
     */
    fun onPageFinished(url: String?)

    /**
     * 设置后退按钮的样式
     * @param type
     */
    fun setBackButtonType(type: String?)

    /**
     * 设置是否全屏
     */
    fun fullScreen()

    /**
     * 页面加载进度更新
     * @param newProgress
     */
    fun onProgressChanged(newProgress: Int)

    /**
     * 页面接收到新标题
     * @param title
     */
    fun onReceivedTitle(title: String?)

    /**
     * web异常的提示
     * @param type
     */
    fun setNetworkExcptionAlert(type: String?)

    /**
     * 页面视图动作
     * @param action
     * @param type    args
     */
    fun viewAction(action: Int, type: String?)

    /**
     * H5 控制投屏
     * @param url
     */
    fun controlProjection(url: String?)

    /**
     * 页面回退时直接关闭界面
     */
    fun finishActivity()

    /**
     * Web加载页面接收到错误的处理
     */
    fun onReceivedError(errorCode: Int, description: String?, failingUrl: String?)

    /**
     * Returning true stops WebViewUtil from any further handling of the url.
     */
    fun shouldOverrideUrlLoading(url: String?): Boolean

}
