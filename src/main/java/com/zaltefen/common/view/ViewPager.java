/*
 * ViewPager whose swiping can be switched off with setCanSlide; when off, both touch handlers
 * report the event as unhandled, so the pager neither intercepts nor consumes it.
 */
package com.zaltefen.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 可关闭滑动的ViewPager
 */
public class ViewPager extends androidx.viewpager.widget.ViewPager {

    private boolean canSlide = true;

    public ViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置是否允许滑动
     */
    public void setCanSlide(boolean enable) {
        canSlide = enable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canSlide) {
            return false;
        }
        // An IllegalArgumentException thrown by the superclass during touch handling is printed
        // and the event is reported as unhandled instead of propagating.
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //消息拦截
        if (!canSlide) {
            return false;
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

}
