package com.fanjun.keeplive.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.fanjun.keeplive.KeepLive;
import com.fanjun.keeplive.config.ForegroundNotification;

/**
 * Part of the KeepLive stand-in (com.fanjun.keeplive, not served by any registry): the foreground
 * service that KeepLive.startWork starts. It shows the notification with the title, text and
 * icon given to startWork, hands a tap on it to the click listener, and calls the service
 * callbacks: onWorking when it starts, onStop when it is destroyed. Needs a
 * {@code <service android:name="com.fanjun.keeplive.service.LocalService"/>} entry in the manifest.
 */
public class LocalService extends Service {

    private static final int NOTIFICATION_ID = 13691;
    private static final String CHANNEL_ID = "keep_live";
    private static final String ACTION_CLICK = "com.fanjun.keeplive.NOTIFICATION_CLICK";

    private final BroadcastReceiver clickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ForegroundNotification notification = KeepLive.foregroundNotification;
            if (notification != null && notification.getForegroundNotificationClickListener() != null) {
                notification.getForegroundNotificationClickListener().foregroundNotificationClick(context, intent);
            }
        }
    };

    private boolean working;

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(ACTION_CLICK);
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(clickReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(clickReceiver, filter);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ForegroundNotification notification = KeepLive.foregroundNotification;
        if (notification != null) {
            startForeground(NOTIFICATION_ID, buildNotification(notification));
        }
        if (!working) {
            working = true;
            if (KeepLive.keepLiveService != null) {
                KeepLive.keepLiveService.onWorking();
            }
        }
        return START_STICKY;
    }

    private android.app.Notification buildNotification(ForegroundNotification notification) {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    notification.getTitle(), NotificationManager.IMPORTANCE_LOW));
        }
        Intent click = new Intent(ACTION_CLICK).setPackage(getPackageName());
        int pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= 23) {
            pendingFlags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent contentIntent = PendingIntent.getBroadcast(this, 0, click, pendingFlags);
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(notification.getTitle())
                .setContentText(notification.getDescription())
                .setSmallIcon(notification.getIconRes())
                .setContentIntent(contentIntent)
                .setOngoing(true)
                .build();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(clickReceiver);
        stopForeground(true);
        if (working && KeepLive.keepLiveService != null) {
            KeepLive.keepLiveService.onStop();
        }
        working = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // No binder is offered, unlike the KeepLive library's LocalService, which returns a binder
        // that its guard service in a second process binds to so each service can restart the
        // other.
        return null;
    }
}
