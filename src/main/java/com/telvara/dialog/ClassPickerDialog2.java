/*
 * The constructor finds the index of the current class, and the field checked then tracks the
 * highlighted row for the life of the dialog. A list tap updates checked and reports the highlight
 * while the dialog stays open. OK reports the checked class and closes, and Cancel closes without
 * a report.
 */
package com.telvara.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.telvara.R;
import com.telvara.model.ClassItem;

import java.util.ArrayList;

/**
 * Picks one class from a list, each shown as "class-section" (the class alone when it has no
 * section), with the current class checked. A tapped class is reported as highlighted; OK reports
 * it as picked with its label. callFrom names the screen that opens the picker
 * ("TimeTable") and changes nothing here.
 */
public class ClassPickerDialog2 extends DialogFragment {

    public interface OnClassPickedListener {
        void onClassHighlighted(int classId);

        void onClassPicked(int classid, String className);
    }

    private final Context context;
    private final ArrayList<ClassItem> classes;
    private final OnClassPickedListener listener;
    /**
     * -1 means no row is checked; the list tap and the OK button share this value.
     */
    private int checked = -1;

    public ClassPickerDialog2(Context context, ArrayList<ClassItem> classes, int classId, String callFrom,
                              OnClassPickedListener listener) {
        this.context = context;
        this.classes = classes;
        this.listener = listener;
        // If ids repeat, the last match wins; an id not in the list leaves checked at -1.
        for (int i = 0; i < classes.size(); i++) {
            if (classes.get(i).getClassId() == classId) {
                checked = i;
            }
        }
    }

    private String label(ClassItem item) {
        // Class 5 with section B gives 5-B; a null or empty section gives just 5.
        return TextUtils.isEmpty(item.getSectionName()) ? item.getClassName() : item.getClassName() + "-" + item.getSectionName();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] labels = new String[classes.size()];
        for (int i = 0; i < classes.size(); i++) {
            labels[i] = label(classes.get(i));
        }
        return new AlertDialog.Builder(context)
                .setTitle(R.string.timetable_select_class)
                .setSingleChoiceItems(labels, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        checked = which;
                        listener.onClassHighlighted(classes.get(which).getClassId());
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Without this check, OK with no class matched and none tapped would index
                        // -1; here it just closes.
                        if (checked >= 0) {
                            // The label is built the same way as in the list, so the caller gets
                            // the text the user saw.
                            listener.onClassPicked(classes.get(checked).getClassId(), label(classes.get(checked)));
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
