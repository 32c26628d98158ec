package com.minlu.toast;

import android.app.Application;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Stand-in for the toast library under com.minlu.toast (not served by any registry). Only the
 * members the app calls: init and initStyle keep the application and the style, and show puts up
 * an android.widget.Toast whose text view is drawn in that style, on the main thread.
 */
public final class ToastUtils {

    private static Application application;
    private static ToastStyleProvider style;
    private static Toast toast;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastUtils() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static void initStyle(ToastStyleProvider toastStyle) {
        style = toastStyle;
    }

    public static void show(final CharSequence text) {
        if (application == null) {
            Log.w("ToastUtils", "not initialised, dropped: " + text);
            return;
        }
        if (text == null || text.length() == 0) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow(text);
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    showNow(text);
                }
            });
        }
    }

    private static void showNow(CharSequence text) {
        if (toast != null) {
            toast.cancel();
        }
        // Longer messages stay up longer.
        toast = Toast.makeText(application, text, text.length() > 20 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        if (style != null) {
            TextView view = new TextView(application);
            view.setText(text);
            view.setTextColor(style.getTextColor());
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.getTextSize());
            view.setMaxLines(style.getMaxLines());
            view.setPaddingRelative(dp(style.getPaddingStart()), dp(style.getPaddingTop()),
                    dp(style.getPaddingEnd()), dp(style.getPaddingBottom()));
            GradientDrawable background = new GradientDrawable();
            background.setColor(style.getBackgroundColor());
            background.setCornerRadius(dp(style.getCornerRadius()));
            view.setBackground(background);
            view.setElevation(dp(style.getElevation()));
            toast.setView(view);
            toast.setGravity(style.getGravity(), style.getXOffset(), style.getYOffset());
        }
        toast.show();
    }

    private static int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                application.getResources().getDisplayMetrics());
    }
}
