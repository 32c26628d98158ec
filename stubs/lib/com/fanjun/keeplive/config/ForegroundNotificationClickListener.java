package com.fanjun.keeplive.config;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for KeepLive's notification click callback (com.fanjun.keeplive, not served by any
 * registry): called when the user taps the keep-alive notification.
 */
public interface ForegroundNotificationClickListener {

    void foregroundNotificationClick(Context context, Intent intent);
}
