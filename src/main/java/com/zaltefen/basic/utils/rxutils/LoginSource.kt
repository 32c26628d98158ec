package com.zaltefen.basic.utils.rxutils

/**
 * Marks which action started a login.
 */
enum class LoginSource {
    //默认
    LOGIN_DEFAULT,

    //提现登录
    LOGIN_WITHDRAW,

    //去邀请登录
    LOGIN_GO_INVITE,

    //分享登录
    LOGIN_SHARE
}
