/*
 * Builds a dialog from a list of option items. onCreateDialog inflates one row per item, in list
 * order, into a vertical layout, and uses that layout as the content of an AlertDialog. The
 * dialog's single OK button only closes it.
 */
package com.telvara.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.telvara.R;
import com.telvara.model.OptionItem;

import java.util.ArrayList;

/**
 * The legend of a screen: a dialog listing its options, each an icon tinted with its colour and
 * a label.
 */
public class MenuDialog extends DialogFragment {

    /**
     * Used both for inflating the rows and for building the dialog, in place of the fragment's own
     * context.
     */
    private final Context context;
    private final ArrayList<OptionItem> items;

    public MenuDialog(Context context, ArrayList<OptionItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        // An empty list gives a dialog that shows only the OK button.
        for (OptionItem item : items) {
            View row = LayoutInflater.from(context).inflate(R.layout.row_option, list, false);
            ImageView icon = row.findViewById(R.id.imgOption);
            icon.setImageResource(item.getIcon());
            // The tint is applied only when a colour string is present; Color.parseColor accepts
            // forms such as "#RRGGBB" and throws IllegalArgumentException for text it cannot
            // parse.
            if (!TextUtils.isEmpty(item.getColor())) {
                icon.setColorFilter(Color.parseColor(item.getColor()));
            }
            ((TextView) row.findViewById(R.id.txtOption)).setText(item.getTitle());
            list.addView(row);
        }
        // With a null click listener, tapping the positive button still dismisses the dialog.
        return new AlertDialog.Builder(context)
                .setView(list)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
