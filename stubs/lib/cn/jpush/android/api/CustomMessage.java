package cn.jpush.android.api;

/**
 * Stand-in for JPush's CustomMessage (cn.jpush.android.api, not served by any registry): a
 * custom (in-app) message. The app only logs it.
 */
public class CustomMessage {
}
