/*
 * Kotlin extensions that give a Fragment or a FragmentActivity a deferred ViewModel lookup, which
 * is resolved through ViewModelProviders each time the returned function is invoked.
 */
package com.ixdatia.android.arch.ktx

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders

// 返回一个在调用时从 Fragment 作用域获取 ViewModel 的函数
inline fun <reified VM : ViewModel> Fragment.viewModelProvider(): () -> VM {
    return { ViewModelProviders.of(this).get(VM::class.java) }
}

// 返回一个在调用时从 Activity 作用域获取 ViewModel 的函数
inline fun <reified VM : ViewModel> FragmentActivity.viewModelProvider(): () -> VM {
    return { ViewModelProviders.of(this).get(VM::class.java) }
}
