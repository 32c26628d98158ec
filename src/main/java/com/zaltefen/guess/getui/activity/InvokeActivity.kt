/*
 * Activity started by the SDK on a wake. On creation it sets the keep-alive flag and logs
 * EVENT_ALIVE_GT with value "1", while the receiver logs "2".
 */
package com.zaltefen.guess.getui.activity

import android.os.Bundle
import com.sdk.plus.EnhActivity
import com.zaltefen.basic.utils.Logger
import com.zaltefen.basic.utils.StatUtils
import com.zaltefen.guess.app.GlobalApplication

class InvokeActivity : EnhActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        GlobalApplication.isKeepAlive = true
        StatUtils.trackEvent(this,"EVENT_ALIVE_GT","1")
        Logger.debug("InvokeActivity", "'ScreenService :我被拉活了 onCreate~")
    }
}
