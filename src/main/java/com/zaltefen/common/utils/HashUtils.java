package com.zaltefen.common.utils;

import com.zaltefen.datasdk.utils.MD5Utils;

public class HashUtils {

    /** Lowercase hex MD5 of the text; "" when there is none. */
    public static String hash(String text) {
        return text == null ? "" : MD5Utils.getInstance().getStringHash(text);
    }
}
