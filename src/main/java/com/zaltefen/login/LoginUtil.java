/*
 * Runs an action once the user is logged in. checkLogin calls the callback at once when
 * AccountHelper reports a login; otherwise it stores the callback in the static pendingCallback
 * and starts LoginUtil, which immediately starts LoginActivity for a result. When that result
 * arrives, onActivityResult finishes this activity, calls onLogin or, for a DefaultLoginCallback,
 * onCancel, and then clears the pending callback.
 */
package com.zaltefen.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zaltefen.common.utils.AccountHelper;

public class LoginUtil extends Activity {
    public interface LoginCallback {
        void onLogin();
    }

    public static class DefaultLoginCallback implements LoginCallback {

        @Override
        public void onLogin() {

        }

        public void onCancel() {

        }

    }

    public static final int LOGIN_EVENT_PAY_COURSE = 0x1001;
    public static final int LOGIN_EVENT_SEE_COURSE = 0x1002;
    public static final int LOGIN_EVENT_COLLOECT_VIDEO = 0x1003;
    private int requestCode = 0x01;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivityForResult(new Intent(this, LoginActivity.class), requestCode);
    }

    /**
     * Only one callback waits at a time: a second checkLogin before the first result arrives
     * replaces it, and the first one is never called.
     */
    private static LoginCallback pendingCallback;

    public static void checkLogin(Context context, LoginCallback callback) {
        // 0x1000 fills the event argument, which the three-argument checkLogin does not read.
        checkLogin(context, 0x1000, callback);
    }

    public static void checkLogin(Context context, DefaultLoginCallback callback) {
        checkLogin(context, 0x1000, callback);
    }

    /**
     * 内容是登录，后续什么都不该干，也不该用 event
     */
    @Deprecated
    public static void checkLogin(Context context, int event, LoginCallback callback) {
        if (AccountHelper.isLoggedIn()) {
            // Runs on the caller's thread before checkLogin returns.
            callback.onLogin();
        } else {
            pendingCallback = callback;
            context.startActivity(new Intent(context, LoginUtil.class));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // finish() only schedules the close, so the callbacks below still run within this call.
        finish();
        // Only a result that left an account logged in counts as a login; otherwise a
        // DefaultLoginCallback hears onCancel.
        if (requestCode == this.requestCode && pendingCallback != null && AccountHelper.isLoggedIn()) {
            pendingCallback.onLogin();
        } else if (pendingCallback instanceof DefaultLoginCallback) {
            DefaultLoginCallback cb = (DefaultLoginCallback) pendingCallback;
            cb.onCancel();
        }
        // Cleared on every path so a stale callback cannot fire on a later result.
        pendingCallback = null;
    }
}
