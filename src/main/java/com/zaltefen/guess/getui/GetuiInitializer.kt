package com.zaltefen.guess.getui

import android.content.Context
import android.os.Build
import com.sdk.plus.b_2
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
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.P) {
            b_2.a().b(InvokeActivity::class.java)
        }
        b_2.a().a(MyWakedService::class.java)
        b_2.a().c(MyProvider::class.java)
        try {
            b_2.a().a(application)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
