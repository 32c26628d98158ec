/*
 * Shows a loading indicator with optional tip text, and can be cancelled by back or by a touch
 * outside.
 */
package com.zaltefen.common.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.zaltefen.common.R;

/**
 * 窗口进度框
 */
public class ProgressDialog2 extends BaseDialog {

    private String tips = "";
    private TextView tipsView;

    public ProgressDialog2(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        setContentView(R.layout.common_layout_dialog_progress);
        tipsView = this.findViewById(R.id.tvLoadTips);
        // Tips reach the view only here, so setTips after the dialog has been created only updates
        // the stored string.
        if(!TextUtils.isEmpty(tips)) {
            tipsView.setText(tips);
        }
    }

    public void setTips(String tips) {
        this.tips = tips;
    }
}
