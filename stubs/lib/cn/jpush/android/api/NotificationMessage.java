package cn.jpush.android.api;

/**
 * Stand-in for JPush's NotificationMessage (cn.jpush.android.api, not served by any registry):
 * a notification shown or opened, with the extras JSON the app reads.
 */
public class NotificationMessage {

    public String notificationExtras;

    @Override
    public String toString() {
        return "NotificationMessage{notificationExtras='" + notificationExtras + "'}";
    }
}
