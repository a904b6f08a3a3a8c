package com.telvara;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvara.utils.SessionPrefs;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** What the list screens' tests read from the views, and a session value they change. */
public final class Views {

    private Views() {
    }

    /** The titles (first texts) of the shown rows. */
    public static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(texts(list.getChildAt(i)).split("\n")[0]);
        }
        return titles;
    }

    public static String title(RecyclerView list, int row) {
        return titles(list).get(row);
    }

    /** The shown row of that title, or null. */
    public static View row(RecyclerView list, String title) {
        int row = titles(list).indexOf(title);
        return row < 0 ? null : list.getChildAt(row);
    }

    /** All texts under a view, a line each. */
    public static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    /** Whether the latest dialog shows the text. */
    public static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(text);
    }

    public static void session(String key, String value) {
        RuntimeEnvironment.getApplication().getSharedPreferences(SessionPrefs.PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putString(key, value).commit();
    }
}
