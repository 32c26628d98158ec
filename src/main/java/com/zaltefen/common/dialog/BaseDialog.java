package com.zaltefen.common.dialog;

import android.content.Context;

/**
 * Base of the app's own dialogs: a ThemedDialog with the shared dialog style.
 */
public class BaseDialog extends ThemedDialog {

    public BaseDialog(Context context) {
        super(context);
    }
}
