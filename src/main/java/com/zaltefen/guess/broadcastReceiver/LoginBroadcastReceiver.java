/*
 * Maps two broadcast actions to onLogin and onLogout of the single LoginListener given to
 * setListener. Other actions are ignored.
 */
package com.zaltefen.guess.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;


public class LoginBroadcastReceiver extends BroadcastReceiver {

    private LoginListener listener;

    public void setListener(LoginListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A switch on a String throws NullPointerException when the intent has no action, and
        // nothing here catches it.
        switch (intent.getAction()) {
            case "com.zaltefen.guess.logoutorlogin":
                if (listener != null) {
                    listener.onLogin();
                }
                break;
            case "com.zaltefen.guess.logoutorlogout":
                if (listener != null) {
                    listener.onLogout();
                }
                break;
        }
    }

    public interface LoginListener {
        void onLogin();
        void onLogout();
    }
}
