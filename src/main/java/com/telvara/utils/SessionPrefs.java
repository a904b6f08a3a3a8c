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

    private static int getInt(Context context, String key) {
        String value = get(context, key);
        return value.isEmpty() ? 0 : Integer.parseInt(value);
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

    public static int getUserType(Context context) {
        return getInt(context, "UserType");
    }

    public static String getUserId(Context context) {
        return get(context, "UserId");
    }

    public static String getTeacherId(Context context) {
        return get(context, "TeacherId");
    }

    public static String getStudentId(Context context) {
        return get(context, "StudentId");
    }

    public static String getStudentLoginId(Context context) {
        return get(context, "StudentLoginId");
    }

    public static String getParentId(Context context) {
        return get(context, "ParentId");
    }

    public static String getSchoolId(Context context) {
        return get(context, "SchoolId");
    }

    public static String getSchoolCode(Context context) {
        return get(context, "SchoolCode");
    }

    public static String getEntity(Context context) {
        return get(context, "Entity");
    }

    public static String getEntityId(Context context) {
        return get(context, "EntityId");
    }

    public static String getNoticeEntityId(Context context) {
        return get(context, "NoticeEntityId");
    }

    public static String getWorkEntityId(Context context) {
        return get(context, "WorkEntityId");
    }

    /** The first and last day of the school session, as "MM/dd/yyyy". */
    public static String getSessionStart(Context context) {
        return get(context, "SessionStart");
    }

    public static String getSessionEnd(Context context) {
        return get(context, "SessionEnd");
    }

    public static boolean isCoordinatingClass(Context context) {
        return Boolean.parseBoolean(get(context, "IsCoordinatingClass"));
    }

    public static boolean isLeaveAllowed(Context context) {
        return Boolean.parseBoolean(get(context, "IsLeaveAllowed"));
    }

    public static boolean isLoggedIn(Context context) {
        return !getToken(context).isEmpty();
    }
}
