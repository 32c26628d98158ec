/*
 * Keeps one process-wide Context in a static field; getContext returns null until setContext has
 * been called.
 */
package com.zaltefen.common;

import android.content.Context;

/**
 * 全局数据
 */
public class AppContext {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        AppContext.context = context;
    }
}
