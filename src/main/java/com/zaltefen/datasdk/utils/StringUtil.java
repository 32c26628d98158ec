package com.zaltefen.datasdk.utils;

import android.text.TextUtils;

public class StringUtil {

    /** Adds "http://" to a URL without a scheme and a trailing "/" for Retrofit; null for an empty one. */
    public static String addUrlScheme(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        return url.endsWith("/") ? url : url + "/";
    }
}
