package com.telvara.utils;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * A dialog with a message, shown while a request is under way.
 */
public class LoadingDialog extends AlertDialog {

    public LoadingDialog(Context context, String message) {
        super(context);
        setMessage(message);
        setCancelable(false);
    }

    /** Dismisses the dialog when it shows and the activity is still alive. */
    public void dismiss(Context context) {
        if (context instanceof Activity
                && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return;
        }
        if (isShowing()) {
            dismiss();
        }
    }
}
