package com.telvara.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.telvara.R;

import java.util.ArrayList;

/**
 * The options of one period in a teacher's timetable: Attendance, Work, Notices, Syllabus, Diary,
 * Warning Cards, Appreciation Cards and Performance, reported as 1 to 8. The period's options
 * text, the offered numbers separated by commas ("1,2,4"), limits the list; an empty text offers
 * all eight.
 */
public class TeacherTimetableDialog extends DialogFragment {

    public interface OnOptionClickListener {
        void onOptionClick(int position);
    }

    private final Context context;
    private final String options;
    private final OnOptionClickListener listener;

    public TeacherTimetableDialog(Context context, String options, OnOptionClickListener listener) {
        this.context = context;
        this.options = options;
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] labels = context.getResources().getStringArray(R.array.timetable_teacher_options);
        final ArrayList<Integer> numbers = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();
        for (int i = 1; i <= labels.length; i++) {
            if (TextUtils.isEmpty(options) || ("," + options.replace(" ", "") + ",").contains("," + i + ",")) {
                numbers.add(i);
                titles.add(labels[i - 1]);
            }
        }
        return new AlertDialog.Builder(context)
                .setTitle(R.string.timetable_options)
                .setItems(titles.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onOptionClick(numbers.get(which));
                    }
                })
                .create();
    }
}
