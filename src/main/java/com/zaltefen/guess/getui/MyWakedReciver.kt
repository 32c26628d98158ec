/*
 * Handles wake callbacks from the SDK by marking the app as kept alive and recording an analytics
 * event, unless one of two guards returns first.
 */
package com.zaltefen.guess.getui

import android.content.Context
import android.content.Intent
import android.util.Log
import com.sdk.plus.WakedResultReceiver
import com.sdk.plus.WakedType
import com.zaltefen.basic.utils.Logger
import com.zaltefen.basic.utils.StatUtils
import com.zaltefen.common.utils.AppPrefs
import com.zaltefen.guess.app.GlobalApplication

class MyWakedReciver : WakedResultReceiver() {

    override fun onWake(type: WakedType, context: Context, intent: Intent) {
        Log.i("MyWakedReciver", "acme.clean MyWakedReciver : $type")
        // 业务回调
        if (GlobalApplication.isAppBack == 2) {
            return
        }
        // Only the exact string "1" passes this check; null or any other stored value returns.
        if ("1" != AppPrefs.getShowScreen(context)) {
            Logger.debug("ScreenAdActivity 不需要打开,服务端关闭了锁屏广告")
            return
        }
        GlobalApplication.isKeepAlive = true
        StatUtils.trackEvent(GlobalApplication.getAppContext(),"EVENT_ALIVE_GT","2")
    }

    override fun onError(message: String?) {
    }

}
