/*
 * Supplies a fixed toast look through ToastStyleProvider: centered with no offset, rounded
 * corners, at most three lines of text and symmetric padding.
 */
package com.zaltefen.basic.utils;

import android.view.Gravity;

import com.minlu.toast.ToastStyleProvider;

public class ToastStyle implements ToastStyleProvider {

    @Override
    public int getPaddingEnd() {
        // End padding mirrors start padding and bottom mirrors top, so changing getPaddingStart or
        // getPaddingTop changes both sides.
        return getPaddingStart();
    }

    @Override
    public int getPaddingBottom() {
        return getPaddingTop();
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return  0;
    }

    @Override
    public int getElevation() {
        return 0;
    }

    @Override
    public int getCornerRadius() {
        return 4;
    }

    @Override
    public int getBackgroundColor() {
        return -1381654;
    }

    @Override
    public int getTextColor() {
        return 0xBB000000;
    }

    @Override
    public float getTextSize() {
        // Text size is returned as a float, unlike the other dimensions here.
        return 16.0F;
    }

    @Override
    public int getMaxLines() {
        return 3;
    }

    @Override
    public int getPaddingStart() {
        return 15;
    }

    @Override
    public int getPaddingTop() {
        return 14;
    }
}
