package cn.jpush.android.api;

/**
 * Stand-in for JPush's JPushMessage (cn.jpush.android.api, not served by any registry): the
 * result of a tag, alias or mobile number operation. The app only passes it on.
 */
public class JPushMessage {
}
