package com.telvara.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Shared helpers of the screens and the keys of the extras they pass.
 */
public class AppUtils {

    public static String getToken(Context context) {
        return SessionPrefs.getToken(context);
    }

    public static Drawable getDrawable(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }
}
