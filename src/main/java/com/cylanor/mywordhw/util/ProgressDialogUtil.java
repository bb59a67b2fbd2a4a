/*
 * Keeps at most one non-cancellable progress dialog in a static field; clearDialog dismisses it
 * and drops the reference.
 */
package com.cylanor.mywordhw.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one progress dialog shown while the app waits for a result.
 */
public class ProgressDialogUtil {
    private static ProgressDialog dialog;

    public static void showProgressDialog(Context context, String message) {
        // Dismisses the previous dialog so a second call never leaves one stranded.
        clearDialog();
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void clearDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
