/*
 * Shows a message with cancel and confirm buttons. The message can be set before or after the
 * views exist: setMessage stores it and, once onCreate has found the text view, also updates that
 * view directly. Cancel always dismisses, while confirm only calls the listener, which must
 * dismiss the dialog itself.
 */
package com.zaltefen.common.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaltefen.common.R;

/**
 * 温馨提示窗口
 */
public class NoticeDialog extends BaseDialog {

    private String message;
    private OnEnterListener enterListener;

    private TextView tipView;
    private View cancelButton;
    private View enterButton;

    public NoticeDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_layout_dialog_notice);

        tipView = findViewById(R.id.dialog_tip);
        // Applies a message set before creation; a null message shows as empty text.
        tipView.setText(message);

        cancelButton = findViewById(R.id.dialog_cancel);
        enterButton = findViewById(R.id.dialog_enter);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the confirm button does nothing, not even dismiss.
                if (enterListener != null)
                    enterListener.onEnter(NoticeDialog.this);
            }
        });
    }

    public NoticeDialog setMessage(String message) {
        this.message = message;
        if (tipView != null)
            tipView.setText(message);
        return this;
    }

    public NoticeDialog setEnterListener(OnEnterListener enterListener) {
        this.enterListener = enterListener;
        return this;
    }

    public interface OnEnterListener {
        void onEnter(ThemedDialog dialog);
    }
}
