/*
 * Placeholder for empty content that inflates common_layout_empty into itself when built; it
 * offers only the constructor that takes attributes.
 */
package com.zaltefen.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.zaltefen.common.R;

/**
 * 内容为空提示页面
 */
public class EmptyView extends LinearLayout {

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.common_layout_empty, this, true);
    }
}
