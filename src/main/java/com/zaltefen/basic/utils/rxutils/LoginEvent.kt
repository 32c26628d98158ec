package com.zaltefen.basic.utils.rxutils

/**
 * 登陆事件
 */
data class LoginEvent(
        //登陆事件类型
        val type: Int = 1)
