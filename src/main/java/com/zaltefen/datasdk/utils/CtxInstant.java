package com.zaltefen.datasdk.utils;

import android.content.Context;

/** Holds the application Context for the data layer. */
public class CtxInstant {
    public static Context mContext;

    public static void initContext(Context context) {
        mContext = context.getApplicationContext();
    }
}
