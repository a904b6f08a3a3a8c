/*
 * Builds a single-choice AlertDialog from the categories' names, using the constructor's context,
 * and checks the entry whose id matches categoryId. A tap both closes the dialog and reports the
 * category, so there is no OK or Cancel button.
 */
package com.telvara.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.telvara.model.CategoryModel;

import java.util.ArrayList;

/**
 * Lets the user pick the class category to list, with the current one checked. The id of the
 * category picked goes to the listener.
 */
public class ClassPickerDialog extends DialogFragment {

    public interface OnCategorySelectListener {
        void onCategorySelected(int categoryId);
    }

    private final Context context;
    private final ArrayList<CategoryModel> categories;
    private final int categoryId;
    private final String title;
    private final OnCategorySelectListener listener;

    /**
     * Everything arrives through the constructor and stays in fields; categories is held, not
     * copied.
     */
    public ClassPickerDialog(Context context, ArrayList<CategoryModel> categories, int categoryId,
                             String title, OnCategorySelectListener listener) {
        this.context = context;
        this.categories = categories;
        this.categoryId = categoryId;
        this.title = title;
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] names = new String[categories.size()];
        // -1 leaves nothing checked. If ids repeat, the last match wins, so ids [3, 5, 5] with
        // categoryId 5 check index 2.
        int checked = -1;
        for (int i = 0; i < categories.size(); i++) {
            names[i] = categories.get(i).getCategoryName();
            if (categories.get(i).getCategoryId() == categoryId) {
                checked = i;
            }
        }
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                        // which indexes the same list the names came from, so it maps straight
                        // back to the category.
                        listener.onCategorySelected(categories.get(which).getCategoryId());
                    }
                })
                .create();
    }
}
