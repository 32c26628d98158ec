/*
 * Cancelable dialog with a tap area and a close icon, wired up in onCreate after ButterKnife fills
 * both view fields. A tap on the area hands the dialog to the listener set through setListener and
 * leaves closing it to that listener; the close icon just dismisses it.
 */
package com.zaltefen.basic.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zaltefen.common.dialog.BaseDialog;
import com.zaltefen.common.dialog.ThemedDialog;
import com.zaltefen.guess.R;

public class RedDialog extends BaseDialog {

    @BindView(R.id.ll_get_red)
    LinearLayout ll_get_red;
    @BindView(R.id.iv_red_close)
    ImageView iv_red_close;
    private RedListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_red);
        // Must come before the listeners below, since it assigns the two view fields they use.
        ButterKnife.bind(this);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        ll_get_red.setOnClickListener(this::onGetRedClick);
        iv_red_close.setOnClickListener(this::onCloseClick);
    }

    private void onGetRedClick(View view) {
        // Without a listener a tap does nothing.
        if (listener != null){
            listener.onRedTaken(this);
        }
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    public RedDialog(Context context) {
        super(context);
    }

    /** The listener that gets taps on the red item. */
    public RedDialog setListener(RedListener listener) {
        this.listener = listener;
        return this;
    }

    public interface RedListener {
        void onRedTaken(ThemedDialog dialog);
    }
}
