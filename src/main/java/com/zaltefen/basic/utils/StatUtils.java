/*
 * Sends analytics events to Umeng's MobclickAgent, or only logs them when debugMode is set; each
 * call first increments GlobalApplication.setpid.
 */
package com.zaltefen.basic.utils;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.zaltefen.guess.app.GlobalApplication;

public class StatUtils {
    /**
     * 是否开启调试模式
     */
    public static boolean debugMode = false;

    public static void trackEvent(Context context, String event_id) {
        GlobalApplication.setpid ++;
        if (debugMode) {
            // In debug mode nothing reaches MobclickAgent.
            Logger.debug("StatUtils", event_id);
        } else {
            MobclickAgent.onEvent(context, event_id);
        }
    }

    public static void trackEvent(Context context, String event_id, String label) {
        GlobalApplication.setpid ++;
        if (debugMode) {
            Logger.debug("StatUtils", "event_id :" + event_id + "  label :" + label);
        } else {
            // A null or empty label is sent as the literal "NULL".
            MobclickAgent.onEvent(context, event_id, TextUtils.isEmpty(label) ? "NULL" : label);
        }
    }

}
