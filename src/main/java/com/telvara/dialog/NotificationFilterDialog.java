package com.telvara.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.telvara.R;

/**
 * Asks which notifications to show, all, unread or read, with the current status checked. The
 * choice goes to the listener as -1, 0 or 1.
 */
public class NotificationFilterDialog extends DialogFragment {

    public interface OnFilterSelectedListener {
        void onFilterSelected(int status);
    }

    /**
     * The values reported, in the order of R.array.notification_filter_options.
     */
    private static final int[] STATUS = {-1, 0, 1};

    private final Context context;
    private final int statusId;
    private final OnFilterSelectedListener listener;

    /**
     * @param statusId the current status: -1 all, 0 unread, 1 read
     */
    public NotificationFilterDialog(Context context, int statusId, OnFilterSelectedListener listener) {
        this.context = context;
        this.statusId = statusId;
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(context)
                .setTitle(R.string.notification_filter)
                .setSingleChoiceItems(R.array.notification_filter_options, statusId + 1,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dismiss();
                                listener.onFilterSelected(STATUS[which]);
                            }
                        })
                .create();
    }
}
