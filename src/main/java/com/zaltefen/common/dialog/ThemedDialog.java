/*
 * Applies R.style.DialogStyle as the theme when no theme is passed, while the two-argument
 * constructor takes any theme.
 */
package com.zaltefen.common.dialog;

import android.app.Dialog;
import android.content.Context;

import com.zaltefen.common.R;

public class ThemedDialog extends Dialog {

    public ThemedDialog(Context context) {
        this(context, R.style.DialogStyle);
    }

    public ThemedDialog(Context context, int theme) {
        super(context, theme);
    }
}
