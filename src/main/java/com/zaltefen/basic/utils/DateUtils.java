/*
 * Formats the current time as yyyy-MM-dd HH:mm:ss in the default time zone, either as is or
 * URL-encoded for a query string.
 */
package com.zaltefen.basic.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

@Deprecated
public class DateUtils {
    public static String datePattern = "yyyy-MM-dd HH:mm:ss";

    public static String getEncodedTimestamp() {
        try {
            // URL encoding turns the space into + and each colon into %3A.
            return URLEncoder.encode(getCurrentTimestamp(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getCurrentTimestamp() {
        return formatDate(new Date());
    }

    private static String formatMillis(long milli) {
        if (milli > 0) {
            // A new formatter is built on each call, so none is shared between threads; a zero or
            // negative time gives an empty string.
            SimpleDateFormat sdf = new SimpleDateFormat(datePattern);
            return sdf.format(new Date(milli));
        }
        return "";
    }

    private static String formatDate(Date d) {
        return formatMillis(d.getTime());
    }
}
