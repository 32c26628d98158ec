package com.android.aesjni;

import android.content.Context;

import com.zaltefen.datasdk.utils.MD5Utils;

/**
 * Stand-in for the native signing library (libaesjni), which can't be had: its key lives in a
 * shared object that is not in the source. It signs with a plain MD5 digest instead, so links
 * still carry a "hash" parameter; no server checks it.
 */
public class AESEncrypt {

    public static String encoded(Context context, String text) {
        return MD5Utils.getInstance().getStringHash(text);
    }

    public static String encodeda(Context context, String text) {
        return MD5Utils.getInstance().getStringHash(text);
    }
}
