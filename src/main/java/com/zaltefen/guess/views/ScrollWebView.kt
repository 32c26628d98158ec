/*
 * Reports this WebView's vertical scroll offset to at most one listener, which setOnScrollListener
 * replaces, or clears when given null.
 */
package com.zaltefen.guess.views

import android.content.Context
import android.webkit.WebView

class ScrollWebView(context: Context) : WebView(context) {

    private var scrollListener: ScrollListener? = null

    fun setOnScrollListener(listener: ScrollListener?) {
        scrollListener = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        val scrollListener = scrollListener
        // Only the new top offset is passed on, so horizontal scrolling is not reported.
        scrollListener?.onScroll(t)
    }

    interface ScrollListener {
        fun onScroll(scrollY: Int)
    }

}
