/*
 * Error placeholder that inflates common_layout_error into itself when built; it offers only the
 * constructor that takes attributes.
 */
package com.zaltefen.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.zaltefen.common.R;

public class ErrorView extends LinearLayout {

    public ErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.common_layout_error, this, true);
    }
}
