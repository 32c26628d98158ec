package com.zaltefen.guess.getui.activity

import android.os.Bundle
import android.os.PersistableBundle
import com.sdk.plus.EnhActivity
import com.zaltefen.basic.utils.Logger
import com.zaltefen.basic.utils.StatUtils
import com.zaltefen.guess.app.GlobalApplication

class InvokeActivity : EnhActivity(){
    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
        GlobalApplication.isKeepAlive = true
        StatUtils.trackEvent(this,"EVENT_ALIVE_GT","1")
        Logger.debug("InvokeActivity", "'ScreenService :我被拉活了 onCreate~")
    }
}
