package cn.jpush.android.api;

/**
 * Stand-in for JPush's CmdMessage (cn.jpush.android.api, not served by any registry): the result
 * of an SDK command. The app only logs it.
 */
public class CmdMessage {
}
