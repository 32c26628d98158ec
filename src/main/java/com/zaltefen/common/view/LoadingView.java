package com.zaltefen.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.zaltefen.common.R;

/**
 * 加载中布局
 */
public class LoadingView extends LinearLayout {

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The loading layout is inflated as children of this view, like EmptyView and ErrorView.
        LayoutInflater.from(context).inflate(R.layout.common_layout_loading, this, true);
    }
}
