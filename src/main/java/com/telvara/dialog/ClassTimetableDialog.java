package com.telvara.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.telvara.R;

/**
 * The options of one period in a class timetable: Syllabus, Work, Notices, Gallery, Diary,
 * Attendance, Warning Cards, Appreciation Cards, Leaves and Performance, reported as 1 to 10. The
 * title tells whether the period's class is one the teacher coordinates.
 */
public class ClassTimetableDialog extends DialogFragment {

    public interface OnClassOptionListener {
        void onOptionSelected(int position);
    }

    private final Context context;
    private final boolean coordinatorClass;
    private final OnClassOptionListener listener;

    public ClassTimetableDialog(Context context, boolean coordinatorClass, OnClassOptionListener listener) {
        this.context = context;
        this.coordinatorClass = coordinatorClass;
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(context)
                .setTitle(coordinatorClass ? R.string.timetable_coordinator_class : R.string.timetable_options)
                .setItems(R.array.timetable_class_options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onOptionSelected(which + 1);
                    }
                })
                .create();
    }
}
