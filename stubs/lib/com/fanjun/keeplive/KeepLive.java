package com.fanjun.keeplive;

import android.app.Application;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.fanjun.keeplive.config.ForegroundNotification;
import com.fanjun.keeplive.config.KeepLiveService;
import com.fanjun.keeplive.service.LocalService;

/**
 * Stand-in for KeepLive (com.fanjun.keeplive, not served by any registry). Only the members the
 * app calls: startWork keeps the notification settings and the service callbacks, and starts
 * LocalService, a foreground service that shows the notification and runs the callbacks. The
 * run mode is kept but changes nothing here (the library's extra tricks, such as the one-pixel
 * activity and silent music, are left out).
 */
public final class KeepLive {

    public enum RunMode {
        /** Saves power: only the foreground service. */
        ENERGY,
        /** Keeps alive harder in the original library; here the same as ENERGY. */
        ROGUE
    }

    public static ForegroundNotification foregroundNotification;
    public static KeepLiveService keepLiveService;
    public static RunMode runMode;

    private KeepLive() {
    }

    public static void startWork(Application application, RunMode runMode,
                                 ForegroundNotification foregroundNotification,
                                 KeepLiveService keepLiveService) {
        KeepLive.runMode = runMode;
        KeepLive.foregroundNotification = foregroundNotification;
        KeepLive.keepLiveService = keepLiveService;
        ContextCompat.startForegroundService(application, new Intent(application, LocalService.class));
    }
}
