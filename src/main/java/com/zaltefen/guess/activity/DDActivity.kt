/*
 * Activity started through the JPush DActivity base; on creation it sets the app-wide
 * GlobalApplication.isKeepAlive flag and records an alive statistics event, while later intents
 * and destruction are only logged.
 */
package com.zaltefen.guess.activity

import android.content.Intent
import android.os.Bundle
import cn.jpush.android.service.DActivity
import com.zaltefen.basic.utils.Logger
import com.zaltefen.basic.utils.StatUtils
import com.zaltefen.guess.app.GlobalApplication

// 被推送SDK拉起时标记应用处于保活状态
class DDActivity : DActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set only in onCreate, so a new intent delivered to a running instance leaves the flag
        // and statistics untouched.
        GlobalApplication.isKeepAlive = true
        StatUtils.trackEvent(this, "EVENT_ALIVE_JG")
        Logger.debug("DDActivity", "'ScreenService ':我被拉活了 onCreate~")
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        Logger.debug("DDActivity", ":我被拉活了onNewIntent~")
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.debug("DDActivity", "ScreenService :我被拉活了onDestroy~")
    }
}
