package com.sdk.plus;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the GeTui wake-up SDK's EnhService (com.sdk.plus, not served by any registry): the
 * service another app starts or binds to wake this one. Each start or bind reports the wake-up to
 * the app's WakedResultReceiver; a started service then stops itself.
 */
public class EnhService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        EnhManager.getInstance().notifyWaked(this, WakedType.SERVICE);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        EnhManager.getInstance().notifyWaked(this, WakedType.SERVICE);
        return null;
    }
}
