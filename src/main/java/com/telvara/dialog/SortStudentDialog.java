package com.telvara.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.telvara.R;

/**
 * Asks how to sort the student list, by roll number or by name, with the current order checked.
 * The choice goes to the listener as "RollNo" or "Name".
 */
public class SortStudentDialog extends DialogFragment {

    public interface OnSortListener {
        void onSortSelected(String name);
    }

    /**
     * The values reported, in the order of R.array.sort_student_options.
     */
    private static final String[] SORT_BY = {"RollNo", "Name"};

    private final int sortMode;
    private final OnSortListener listener;

    /**
     * @param sortMode the current order: 1 roll number, 2 name
     */
    public SortStudentDialog(int sortMode, OnSortListener listener) {
        this.sortMode = sortMode;
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.sort_by)
                .setSingleChoiceItems(R.array.sort_student_options, sortMode - 1,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dismiss();
                                listener.onSortSelected(SORT_BY[which]);
                            }
                        })
                .create();
    }
}
