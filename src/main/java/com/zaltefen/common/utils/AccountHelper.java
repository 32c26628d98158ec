/*
 * Static facade over the AccountStore singleton: each getter fetches the current Account from the
 * store, and a null Account counts as logged out. When logged out, the getters return an empty
 * string, except getAvatar, which returns null. saveAccount and clearAccount write a verbose log
 * line and then pass straight through to the store.
 */
package com.zaltefen.common.utils;

import android.util.Log;

public class AccountHelper {

    private static final String TAG = AccountHelper.class.getSimpleName();

    /**
     * 获得登录用户id
     */
    public static String getUid() {
        return isLoggedIn() ? getAccount().uid : "";
    }

    /**
     * 获得登录用户昵称 如果没有登录，返回为空字符串
     */
    public static String getName() {
        return isLoggedIn() ? getAccount().name : "";
    }

    /**
     * 获得登录用户头像 如果没有登录，返回null
     */
    public static String getAvatar() {
        return isLoggedIn() ? getAccount().avatar : null;
    }

    /**
     * 获得登录用户token 如果没有登录，返回为空字符串
     */
    public static String getToken() {
        return isLoggedIn() ? getAccount().token : "";
    }

    /**
     * 获得登录用户性别 如果没有登录，返回为空字符串
     */
    public static String getGender() {
        // A stored gender of "0" is reported as "", the same as being logged out, so a caller
        // cannot tell the two apart. Any other stored value is passed through unchanged, including
        // null.
        return isLoggedIn() ? (!"0".equals(getAccount().gender)? getAccount().gender:"") : "";
    }

    /**
     * 获得当前登录用户的账户信息
     */
    public static Account getAccount() {
        return AccountStore.getInstance().getAccount();
    }

    /**
     * 是否登录
     */
    public static boolean isLoggedIn() {
        return getAccount() != null;
    }

    /**
     * 保存用户信息
     *
     * @param account 账户信息
     */
    public static void saveAccount(Account account) {
        Log.v(TAG, "saveAccount");
        AccountStore.getInstance().setAccount(account);
    }

    /**
     * 退出登录
     */
    public static void clearAccount() {
        Log.v(TAG, "clearAccount");
        AccountStore.getInstance().clearAccount();
    }

}
