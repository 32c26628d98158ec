/*
 * Registers the wake components with the EnhManager SDK and then initializes it. Registration
 * comes before init so that the SDK knows the classes when it starts.
 */
package com.zaltefen.guess.getui

import android.content.Context
import android.os.Build
import com.sdk.plus.EnhManager
import com.zaltefen.guess.getui.activity.InvokeActivity
import com.zaltefen.guess.getui.provider.MyProvider
import com.zaltefen.guess.getui.services.MyWakedService
import kotlin.jvm.JvmStatic

object GetuiInitializer {
    /**
     * 在application里调用，注册拉活组件并完成初始化
     */
    @JvmStatic
    fun init(application: Context){
        // InvokeActivity is registered on every API level except 28 (Android P).
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.P) {
            EnhManager.getInstance().registerActivity(InvokeActivity::class.java)
        }
        EnhManager.getInstance().registerService(MyWakedService::class.java)
        EnhManager.getInstance().registerProvider(MyProvider::class.java)
        // An exception thrown by init is printed and swallowed, so application startup continues.
        try {
            EnhManager.getInstance().init(application)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
