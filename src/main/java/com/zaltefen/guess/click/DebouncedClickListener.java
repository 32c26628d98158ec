/*
 * Debounces clicks by disabling the clicked view and enabling it again 800 ms later on that view's
 * message queue.
 */
package com.zaltefen.guess.click;

import android.view.View;

/**
 * 防抖动
 */
public class DebouncedClickListener implements View.OnClickListener {
    @Override
    public void onClick(final View v) {
        v.setEnabled(false);
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                v.setEnabled(true);
            }
        }, 800);
    }
}
