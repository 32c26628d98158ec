/*
 * Full-screen, undimmed update prompt that shows a release's description and lets the user install
 * it or, unless the release is forced, close it. Callers build it with create, pass release data
 * through setInstallData before showing it, and then drive setDownloading and setProgressText
 * while a download runs. A tap on the install area runs the caller's listener first and, if
 * downloading is then set, swaps that area for the progress bar.
 */
package com.zaltefen.basic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltefen.basic.utils.Logger;
import com.zaltefen.basic.utils.StringUtils;
import com.zaltefen.datasdk.model.ReleaseInfo;
import com.zaltefen.guess.R;

public class AppInstallDialog extends Dialog {

    private View.OnClickListener installClickListener;
    private ReleaseInfo releaseInfo;
    private TextView descView;
    private LinearLayout installLayout;
    private ProgressBar progressBar;

    /**
     * Read on each install tap after the caller's listener has run, so the listener may set it and
     * get the progress bar on that same tap.
     */
    private boolean downloading;
    private TextView denyView;


    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public static AppInstallDialog create(Context context) {
        return new AppInstallDialog(context);
    }

    public AppInstallDialog setInstallData(View.OnClickListener listener, ReleaseInfo releaseInfo) {
        this.installClickListener = listener;
        this.releaseInfo = releaseInfo;
        return this;
    }

    private AppInstallDialog(Context context) {
        super(context, R.style.NewDialog);
        // Back presses and outside taps never close it; the deny text is the only control here
        // that dismisses it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_app_install);
        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wlp.dimAmount = 0.0f;
        window.setAttributes(wlp);
        initViews();
        bindDenyClick();
    }

    private void bindDenyClick() {
        denyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    private void initViews() {
        denyView = (TextView) findViewById(R.id.tv_private_deny);
        descView = (TextView) findViewById(R.id.tv_app_des);
        progressBar = (ProgressBar) findViewById(R.id.down_progress);
        installLayout = (LinearLayout) findViewById(R.id.ll_app_install);
        // releaseInfo must already be set by setInstallData, since onCreate reads its info and
        // force here; if it is null this throws.
        descView.setText(StringUtils.replaceEscapedNewlines(releaseInfo.info));

        // A force of 1 hides the deny text, which with cancelling disabled leaves no control in
        // this dialog that closes it.
        if (releaseInfo.force == 1) {
            denyView.setVisibility(View.GONE);
        } else {
            denyView.setVisibility(View.VISIBLE);
        }

        installLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (installClickListener != null) {
                    installClickListener.onClick(view);
                }
                if (downloading) {
                    installLayout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Only valid after show, since progressBar is looked up in onCreate; before that this throws a
     * NullPointerException.
     */
    public void setProgressText(int progress) {
        Logger.debug("", "setProgressText : " + progress);
        progressBar.setProgress(progress);
    }
}
