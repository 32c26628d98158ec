package com.sdk.plus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the GeTui wake-up SDK's WakedResultReceiver (com.sdk.plus, not served by any
 * registry): the base of the app's receiver that hears when the app was woken. EnhManager sends it
 * an explicit broadcast each time one of the registered Enh* components is started; onWake gets
 * the kind of component, onError a message when the broadcast carries no kind.
 */
public abstract class WakedResultReceiver extends BroadcastReceiver {

    static final String EXTRA_WAKED_TYPE = "com.sdk.plus.WAKED_TYPE";

    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra(EXTRA_WAKED_TYPE);
        if (type == null) {
            onError("no waked type in " + intent);
            return;
        }
        onWake(WakedType.valueOf(type), context, intent);
    }

    public abstract void onWake(WakedType type, Context context, Intent intent);

    public abstract void onError(String message);
}
