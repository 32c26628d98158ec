/*
 * Converts dp to pixels and reports the full screen size in pixels.
 */
package com.zaltefen.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenUtils {


    /**
     * Uses the system density, densityDpi / 160, and truncates: 10 dp at 480 dpi is 30 px, while
     * 1.5 dp at 240 dpi is 2.25 and becomes 2.
     */
    public static int dpToPx(float dp) {
        float densityDpi = Resources.getSystem().getDisplayMetrics().densityDpi;
        float density = densityDpi / DisplayMetrics.DENSITY_DEFAULT;
        return  (int) (dp * density);
    }

    /**
     * getRealSize reports the whole display, including the system bars. Without a WindowManager it
     * falls back to the system display metrics.
     */
    public static int getScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) return Resources.getSystem().getDisplayMetrics().widthPixels;
        Point point = new Point();
        windowManager.getDefaultDisplay().getRealSize(point);
        return point.x;
    }

    public static int getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) return Resources.getSystem().getDisplayMetrics().heightPixels;
        Point point = new Point();
        windowManager.getDefaultDisplay().getRealSize(point);
        return point.y;
    }
}
