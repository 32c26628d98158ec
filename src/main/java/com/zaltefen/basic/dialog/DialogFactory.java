/*
 * Builds a GeneralDialog from texts and listeners and, when asked, shows it only on an Activity
 * that is not finishing. The short overload always asks to show and passes no keywords; the long
 * one highlights the given keywords only once the dialog is actually showing. Callers get the
 * dialog back whether or not it was shown.
 */
package com.zaltefen.basic.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import java.util.ArrayList;

public class DialogFactory {
    private static boolean privacyShown;
    private static boolean updateShown;

    public static GeneralDialog createDialog(Context context, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener,
                                             String title, String msg, String positiveBtnText, String negativeBtnText) {
        // Delegates with isShow set to true and no keyword list.
        return createDialog(context, positiveListener, negativeListener, title, msg, positiveBtnText, negativeBtnText, true, null);
    }

    public static GeneralDialog createDialog(Context context, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener
            negativeListener, String title, String msg, String positiveBtnText, String negativeBtnText, boolean isShow, ArrayList<String> list) {
        GeneralDialog dialog = new GeneralDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setPositiveText(positiveBtnText);
        // An empty label leaves the negative button hidden.
        if (!TextUtils.isEmpty(negativeBtnText)) {
            dialog.setNegativeText(negativeBtnText);
        }
        dialog.setPositiveListener(positiveListener);
        dialog.setNegativeListener(negativeListener);
        if (isShow) {
            // Any exception from show is printed and swallowed, so the caller still receives the
            // unshown dialog.
            try {
                if ((context instanceof Activity) && null != context
                        && !((Activity) context).isFinishing()) {
                    dialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs after show(), since highlighting needs the message view that show() creates; an
        // unshown dialog has none yet, so it is skipped.
        if (dialog.isShowing() && list != null && list.size() > 0) {
            dialog.setMessageItems(list);
        }
        return dialog;
    }

}
