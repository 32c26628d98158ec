/*
 * Turns screen-on, screen-off and user-present broadcasts into a stream of action strings on an
 * RxJava PublishSubject. The private constructor and the lazy companion field keep a single
 * instance, which is created on the first access to sInst.
 */
package com.zaltefen.guess.broadcastReceiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.zaltefen.basic.utils.Logger
import com.zaltefen.guess.app.GlobalApplication
import java.util.concurrent.atomic.AtomicInteger

class ScreenActionReceiver private constructor() : ReceiverBase() {

    companion object ScreenActionHolder {
        private val sInst by lazy { ScreenActionReceiver() }
    }

    @Volatile
    private var counter = AtomicInteger(0)
    private val screenReceiver: BroadcastReceiver


    /**
     * 屏幕开关与解锁事件流
     */
    private val actionSubject: io.reactivex.subjects.PublishSubject<String>

    init {
        actionSubject = io.reactivex.subjects.PublishSubject.create()
        val context = GlobalApplication.getAppContext()

        screenReceiver = object : BroadcastReceiver() {

            override fun onReceive(context: Context, intent: Intent) {
                Logger.debug("ScreenService", "onReceive :${intent.action}")
                // Any other action is ignored, so the subject only ever carries these three
                // constant strings.
                when (intent.action) {
                    Intent.ACTION_SCREEN_ON -> {
                        actionSubject.onNext(Intent.ACTION_SCREEN_ON)
                    }
                    Intent.ACTION_SCREEN_OFF -> {
                        actionSubject.onNext(Intent.ACTION_SCREEN_OFF)
                    }
                    Intent.ACTION_USER_PRESENT -> {
                        actionSubject.onNext(Intent.ACTION_USER_PRESENT)
                    }
                }


            }
        }
    }

}
