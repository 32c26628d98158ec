package com.minlu.toast;

/**
 * Stand-in for the toast library's style interface (com.minlu.toast, not served by any registry).
 * Only the members the app's ToastStyle implements; ToastUtils reads them to build the toast.
 * Sizes are in dp, the text size in sp.
 */
public interface ToastStyleProvider {

    int getGravity();

    int getXOffset();

    int getYOffset();

    int getElevation();

    int getCornerRadius();

    int getBackgroundColor();

    int getTextColor();

    float getTextSize();

    int getMaxLines();

    int getPaddingStart();

    int getPaddingTop();

    int getPaddingEnd();

    int getPaddingBottom();
}
