/*
 * Passes every received intent, whatever its action, straight to the registered WxLoginListener.
 * Without a listener the intent is dropped.
 */
package com.zaltefen.guess.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;


public class WXLoginBroadcastReceiver extends BroadcastReceiver {

    private WxLoginListener listener;

    public void setListener(WxLoginListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener !=null) {
            listener.onResult(intent);
        }
    }

    public interface WxLoginListener {
        void onResult(Intent intent);
    }
}
