/*
 * Decides whether a URL uses the http or https scheme and hands any other non-empty URL to the
 * system as an ACTION_VIEW intent. openUrl builds the intent, picks the case through isNotWebUrl
 * (which negates isHttpUrl), and checks canResolveIntent before starting the intent.
 */
package com.zaltefen.basic.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils

/**
 * @ desc: Url工具类
 */
object UrlUtil {


    /**
     * 隐式启动App
     * @param act 上下文
     * *
     * @param url url地址
     * *
     * @return 非网址时返回true（启动出错返回false），网址或空地址返回false
     */
    @JvmStatic
    fun openUrl(act: Activity, url: String?): Boolean {
        if (TextUtils.isEmpty(url)) {
            return false
        }
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        if (isNotWebUrl(url)) {
            if (canResolveIntent(act, intent)) {
                try {
                    act.startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                    return false
                }

            }
            // A non-web URL gives true even when no activity matched and nothing was started.
            // False comes only from an empty URL, a web URL, or a startActivity that throws.
            return true
        }
        return false
    }

    /**
     * 判断是否不是网址。
     * @param url url地址
     * *
     * @return 如果不是http或者https则返回True
     */
    @JvmStatic
    fun isNotWebUrl(url: String?): Boolean {
        return !isHttpUrl(url)
    }

    /**

     * Activity中检测能不能启动网址

     * @param context 上下文
     * *
     * @param intent  意图
     * *
     * @return 是否可以启动
     */
    @JvmStatic
    fun canResolveIntent(context: Context, intent: Intent): Boolean {
        try {
            val list = context.packageManager.queryIntentActivities(intent, 0)
            return list.isNotEmpty()
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }

        return false
    }

    /**
     * 是否是http,https开头的网址.
     * @param url url地址
     * *
     * @return 是否是web url
     */
    @JvmStatic
    fun isHttpUrl(url: String?): Boolean {
        if (url == null) return false
        val uri = Uri.parse(url)
        val scheme = uri.scheme
        // The scheme match is exact and case-sensitive, so "HTTPS:" gives false. A string with no
        // scheme has a null scheme and also gives false.
        return scheme == "http" || scheme == "https"
    }
}
