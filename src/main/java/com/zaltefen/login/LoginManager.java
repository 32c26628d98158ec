package com.zaltefen.login;

import androidx.fragment.app.FragmentActivity;

import com.zaltefen.common.utils.AccountHelper;

/**
 * Login gate for the screens that need an account: asks AccountHelper whether one is logged in
 * and otherwise opens LoginHelper's WeChat login dialog.
 */
public class LoginManager {

    /**
     * This is true when AccountHelper reports no logged-in account.
     */
    public static boolean needsLogin() {
        return !AccountHelper.isLoggedIn();
    }

    /**
     * The dialog is shown through the activity that is passed in.
     */
    public static void startLogin(FragmentActivity activity) {
        LoginHelper.INSTANCE.showLoginDialog(activity);
    }
}
