/*
 * Gives subclasses the application context, read when each instance is constructed.
 */
package com.app.base.lifecycle.components

import android.content.Context
import com.zaltefen.guess.app.GlobalApplication

/**
 * 基类，提供给子类一个[Context]对象。
 */
abstract class ContextHolder {

    protected val context: Context = GlobalApplication.getAppContext()
}
