/*
 * dp to px goes through the common ScreenUtils, and px to dp divides by the display density.
 */
package com.zaltefen.basic.utils;

import android.content.Context;

import com.zaltefen.common.utils.ScreenUtils;

/**
 * Converts between dp and px.
 */
public class DensityUtils {

    public static int dpToPx(float dp) {
        return ScreenUtils.dpToPx(dp);
    }

    public static float px2dp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static int px2dp(Context context, int px) {
        // For non-negative px, adds 0.5 before truncating: 75 px at density 2.0 gives 37.5, then
        // 38.
        return (int) (px2dp(context, (float) px) + 0.5f);
    }
}
