/*
 * Copies text as a plain-text clip labelled "text" through the application context, so no activity
 * is needed. If the clipboard service is missing, the copy is silently skipped.
 */
package com.zaltefen.basic.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.zaltefen.guess.app.GlobalApplication;

/**
 * Puts text on the system clipboard.
 */
public class ClipboardUtils {

    public static void copyText(CharSequence text) {
        ClipboardManager manager = (ClipboardManager) GlobalApplication.getAppContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null) {
            manager.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }
}
