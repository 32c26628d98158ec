/*
 * Converts density-independent pixels to screen pixels using the display metrics of a given
 * context.
 */
package com.zaltefen.basic.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtils {

    public final static String TAG = DisplayUtils.class.getSimpleName();

    private static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        try {
            displayMetrics = context.getResources().getDisplayMetrics();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return displayMetrics;
    }

    @Deprecated
    public static int dp2px(Context context, float dp) {
        // Rounds to the nearest pixel by adding 0.5 before the int cast truncates: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dp * (getDisplayMetrics(context).density) + 0.5f);
    }

    // 空实现
    @Deprecated
    public static void logText(String tag, CharSequence text) {
    }
}
