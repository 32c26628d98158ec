package com.zaltefen.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as "yyyy-MM-dd HH:mm:ss" text, and whole days between two dates.
 */
public class DateUtils {

    public static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String getCurrentTime() {
        return new SimpleDateFormat(DATE_PATTERN, Locale.getDefault()).format(new Date());
    }

    /**
     * Null when the text is missing or not in the pattern.
     */
    public static Date parseDate(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(DATE_PATTERN, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Whole days from the second date to the first (positive when the first is later).
     */
    public static int daysBetween(Date date, Date earlier) {
        return (int) ((date.getTime() - earlier.getTime()) / (24L * 60 * 60 * 1000));
    }
}
