/*
 * Centered, cancelable message dialog with a title, an HTML message and up to three text buttons,
 * each shown only when its label is non-empty. Setters may run before or after show: they store
 * the value and, once onCreate has looked up the views, also apply it live, while setupViews
 * applies whatever was stored earlier. Each button dismisses the dialog first and then calls its
 * listener with 0 for positive and neutral or 1 for negative; an empty or null setter argument is
 * ignored and keeps the earlier value.
 */
package com.zaltefen.basic.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltefen.basic.utils.TextHighlighter;
import com.zaltefen.guess.R;

import java.util.ArrayList;

public class GeneralDialog extends Dialog {
    private Activity activity;

    public enum Orientation {
        vertical, horizontal
    }

    private Orientation orientation = Orientation.horizontal;
    private String title, message, positiveText, neutralText, negativeText;
    private TextView positiveButton, neutralButton, negativeButton;
    private OnClickListener positiveListener, neutralListener, negativeListener;
    private ImageView closeView;
    private Boolean showCloseButton = false;
    private int titleTextSize = 18;
    private int messageTextSize = 16;
    private TextView titleView;
    private RelativeLayout titleLayout;
    private TextView messageView;
    private View middleDivider;

    /**
     * @param activity 须为 Activity，用以读取字符串资源
     */
    public GeneralDialog(Context activity) {
        super(activity, R.style.NewDialog);
        // A Context that is not an Activity throws ClassCastException here.
        this.activity = (Activity) activity;
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_general);
        setupViews();
        getWindow().setGravity(Gravity.CENTER);
    }

    private void setupViews() {
        titleLayout = (RelativeLayout) findViewById(R.id.rl_title);
        titleView = (TextView) findViewById(R.id.tvTitle);
        messageView = (TextView) findViewById(R.id.tvMessage);
        middleDivider = findViewById(R.id.middleView);
        positiveButton = (TextView) findViewById(R.id.butnConfirm);
        neutralButton = (TextView) findViewById(R.id.butnConfirm1);
        negativeButton = (TextView) findViewById(R.id.butnCancel);
        closeView = (ImageView) findViewById(R.id.close);
        // Views exist only after setContentView, so the texts and visibility set here come from
        // values stored by setters called before show.
        if (TextUtils.isEmpty(positiveText)) {
            positiveButton.setVisibility(View.GONE);
        } else {
            positiveButton.setText(positiveText);
            positiveButton.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(neutralText)) {
            neutralButton.setVisibility(View.GONE);
        } else {
            neutralButton.setText(neutralText);
            neutralButton.setVisibility(View.VISIBLE);
        }

        // With no negative label the middle divider is hidden as well.
        if (TextUtils.isEmpty(negativeText)) {
            negativeButton.setVisibility(View.GONE);
            middleDivider.setVisibility(View.GONE);
        } else {
            negativeButton.setText(negativeText);
            negativeButton.setVisibility(View.VISIBLE);
        }
        if (showCloseButton) {
            closeView.setVisibility(View.VISIBLE);
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        if (TextUtils.isEmpty(title)) {
            titleLayout.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
        } else {
            // Here the message is parsed as HTML; setMessage on an already created dialog sets
            // plain text instead.
            messageView.setText(Html.fromHtml(message));
            messageView.setVisibility(View.VISIBLE);
        }

        // These handlers read the listener fields at click time, so listeners set before show
        // still fire.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing first means the dialog is already closed when the listener runs, even
                // if the listener throws.
                dismiss();
                if (positiveListener != null)
                    positiveListener.onClick(GeneralDialog.this, 0);
            }
        });
        neutralButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (neutralListener != null)
                    neutralListener.onClick(GeneralDialog.this, 0);
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (negativeListener != null)
                    negativeListener.onClick(GeneralDialog.this, 1);
            }
        });
    }

    @Override
    public void setTitle(CharSequence text) {
        // Empty or null text is ignored, so the title cannot be cleared through this method.
        if (TextUtils.isEmpty(text)) return;
        title = String.valueOf(text);
        // Before onCreate only the stored value is kept; setupViews applies it later.
        if (titleView == null) return;
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
            // The layout is shown too, because setupViews hides the whole title row when the title
            // was empty at creation.
            titleLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setTitle(int titleId) {
        // Resolved through the Activity held since construction.
        setTitle(activity.getString(titleId));
    }

    /**
     * 设置信息框文本
     */
    public void setMessage(CharSequence text) {
        if (TextUtils.isEmpty(text)) return;
        message = String.valueOf(text);
        if (messageView == null) return;
        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
        } else {
            // A message such as a\nb, with a literal backslash and n, is shown on two lines.
            messageView.setText(message.replace("\\n", "\n"));
            messageView.setVisibility(View.VISIBLE);
        }
    }

    public void setPositiveText(CharSequence text) {
        if (TextUtils.isEmpty(text)) return;
        positiveText = String.valueOf(text);
        // Before the views exist the label is only stored for setupViews.
        if (positiveButton == null) return;
        positiveButton.setText(positiveText);
        if (TextUtils.isEmpty(positiveText)) {
            positiveButton.setVisibility(View.GONE);
        } else {
            positiveButton.setVisibility(View.VISIBLE);
        }
    }

    public void setNegativeText(CharSequence text) {
        if (TextUtils.isEmpty(text)) return;
        negativeText = String.valueOf(text);
        if (negativeButton == null) return;
        negativeButton.setText(negativeText);
        if (TextUtils.isEmpty(negativeText)) {
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setVisibility(View.VISIBLE);
        }
    }

    public void setPositiveListener(OnClickListener positiveListener) {
        this.positiveListener = positiveListener;
        if (positiveButton == null) return;
        // Rebinding is only needed once the button exists; before that, setupViews binds a handler
        // that reads the same field.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (GeneralDialog.this.positiveListener != null)
                    GeneralDialog.this.positiveListener.onClick(GeneralDialog.this, 0);
            }
        });
    }


    public void setNegativeListener(OnClickListener negativeListener) {
        this.negativeListener = negativeListener;
        if (negativeButton == null) return;
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (GeneralDialog.this.negativeListener != null)
                    GeneralDialog.this.negativeListener.onClick(GeneralDialog.this, 1);
            }
        });
    }

    /**
     * messageView is assigned in onCreate, so this must run after show; DialogFactory calls it
     * only when the dialog is showing.
     */
    public void setMessageItems(ArrayList<String> items){
        TextHighlighter.highlightKeywords(messageView, items);
    }

    @Override
    public void onBackPressed() {
        // super cancels the dialog only when it is cancelable; the extra dismiss closes it even
        // when it is not.
        super.onBackPressed();
        dismiss();
    }
}
