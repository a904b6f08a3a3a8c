package com.telvara.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in session's values, kept as strings in the "session" SharedPreferences.
 */
public class SessionPrefs {

    public static final String PREFS_NAME = "session";

    private static String get(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getString(key, "");
    }

    public static String getBaseUrl(Context context) {
        return get(context, "BaseUrl");
    }

    public static String getDbCon(Context context) {
        return get(context, "DbCon");
    }

    public static String getToken(Context context) {
        return get(context, "Token");
    }
}
