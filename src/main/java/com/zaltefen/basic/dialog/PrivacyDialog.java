/*
 * Full-screen, dimmed consent dialog that the user can leave only by agreeing: back and outside
 * taps are disabled and the deny button just shows a toast. onCreate sizes the window and then
 * builds the consent text, whose two bracketed titles are clickable spans that open the agreement
 * and policy URLs from AppPrefs through DDWebViewActivity. Agreeing dismisses the dialog and
 * records nothing here.
 */
package com.zaltefen.basic.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zaltefen.common.utils.AppPrefs;
import com.zaltefen.guess.R;
import com.zaltefen.guess.activity.DDWebViewActivity;
import com.zaltefen.guess.app.BaseActivity;
import com.zaltefen.guess.app.GlobalApplication;

public class PrivacyDialog extends Dialog {


    private TextView contentView;
    private FrameLayout agreeLayout;
    private TextView agreeButton;
    private TextView denyButton;
    /**
     * Cast to BaseActivity when a link is tapped, so passing any other Activity throws
     * ClassCastException on that tap.
     */
    private Activity activity;

    public PrivacyDialog(Activity context) {
        super(context, R.style.NewDialog);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        activity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_private_alert);
        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wlp.dimAmount = 0.7f;
        window.setAttributes(wlp);
        setupContent();
    }

    private void setupContent() {
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        // The span offsets below count characters of this exact text: the nine-character heading
        // plus its newline end at 10, five more characters put the first 《 at 15, and each
        // bracketed title with its brackets is eight long (15 to 23, then 和, then 24 to 32), so
        // editing the text means recounting both ranges.
        spanBuilder.append("用户服务及隐私协议\n我们将通过《用户服务协议》和《隐私保护协议》帮助您了解我们收集、使用、存储和共享个人信息的情况，以及您所享有的相关权利。\n为了向您提供垃圾清理、深度清理等功能，我们需要手机设备信息、软件列表等个人信息；您可以在相关页面访问、更正、删除您的个人信息并管理您的授权。");
        // 15..23 覆盖《用户服务协议》
        spanBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Each tap reads the URL from AppPrefs at that moment rather than when the dialog
                // was built.
                DDWebViewActivity.Companion.start((BaseActivity)activity, AppPrefs.getUserAgreementUrl(GlobalApplication.getAppContext()),"用户服务协议");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Overriding the draw state gives the links the c_ff9800 colour and drops the
                // default underline.
                ds.setColor(getContext().getResources().getColor(R.color.c_ff9800));
                ds.setUnderlineText(false);
            }
        }, 15, 23, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 24..32 覆盖《隐私保护协议》
        spanBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                DDWebViewActivity.Companion.start((BaseActivity)activity, AppPrefs.getPrivacyPolicyUrl(GlobalApplication.getAppContext()),"隐私保护协议");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getContext().getResources().getColor(R.color.c_ff9800));
                ds.setUnderlineText(false);
            }
        }, 24, 32, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreeButton = (TextView) findViewById(R.id.tv_private_know);
        denyButton = (TextView) findViewById(R.id.tv_private_deny);
        contentView = (TextView) findViewById(R.id.tv_private_des);
        agreeLayout = (FrameLayout) findViewById(R.id.fl_private_know);
        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpans.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        contentView.setText(spanBuilder, TextView.BufferType.SPANNABLE);

        agreeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        denyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                com.blankj.utilcode.util.ToastUtils.showShort("请点击同意后使用");
            }
        });
    }
}
