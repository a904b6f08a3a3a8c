package com.telvara;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Picks an item of the popup menu that shows last, as a tap on it would. */
public final class Popups {

    private Popups() {
    }

    /** Taps the item at this index of the last popup window's list. */
    public static void pick(int index) throws Exception {
        Object global = ReflectionHelpers.callStaticMethod(Class.forName("android.view.WindowManagerGlobal"), "getInstance");
        List<View> windows = ReflectionHelpers.getField(global, "mViews");
        ListView list = find(windows.get(windows.size() - 1));
        list.performItemClick(null, index, list.getItemIdAtPosition(index));
    }

    private static ListView find(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = find(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }
}
