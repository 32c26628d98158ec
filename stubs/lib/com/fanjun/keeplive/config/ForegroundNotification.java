package com.fanjun.keeplive.config;

/**
 * Stand-in for KeepLive's notification settings (com.fanjun.keeplive, not served by any
 * registry): the title, text, small icon and click listener of the keep-alive notification.
 */
public class ForegroundNotification {

    final String title;
    final String description;
    final int iconRes;
    final ForegroundNotificationClickListener foregroundNotificationClickListener;

    public ForegroundNotification(String title, String description, int iconRes,
                                  ForegroundNotificationClickListener foregroundNotificationClickListener) {
        this.title = title;
        this.description = description;
        this.iconRes = iconRes;
        this.foregroundNotificationClickListener = foregroundNotificationClickListener;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getIconRes() {
        return iconRes;
    }

    public ForegroundNotificationClickListener getForegroundNotificationClickListener() {
        return foregroundNotificationClickListener;
    }
}
