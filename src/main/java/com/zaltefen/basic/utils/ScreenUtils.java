package com.zaltefen.basic.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.WindowInsets;

/**
 * Screen metrics: the sizes of com.zaltefen.common.utils.ScreenUtils, plus the notch and the
 * status bar.
 */
public class ScreenUtils extends com.zaltefen.common.utils.ScreenUtils {

    /**
     * Whether the screen has a display cutout (a notch); only API 28 and later tell.
     */
    public static boolean hasNotch(Activity activity) {
        // Before API 28 this always answers false, even on screens that have a notch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The insets are null until the decor view is attached, so calling too early gives
            // false.
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            return insets != null && insets.getDisplayCutout() != null;
        }
        return false;
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        // 0 when the platform has no such dimension.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
