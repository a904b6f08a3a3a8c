package com.telvara.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The app's local database of named on/off flags (such as "IsEasyFee"), kept in the table
 * flags(name TEXT PRIMARY KEY, value INTEGER) of telvara.db. A flag never stored reads as off.
 */
public class DbHelper {

    private static final String DB_NAME = "telvara.db";

    /**
     * Whether the flag with this name is stored and non-zero.
     */
    public boolean getFlag(Context context, String name) {
        SQLiteDatabase db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS flags (name TEXT PRIMARY KEY, value INTEGER NOT NULL)");
            Cursor cursor = db.rawQuery("SELECT value FROM flags WHERE name = ?", new String[]{name});
            try {
                return cursor.moveToFirst() && cursor.getInt(0) != 0;
            } finally {
                cursor.close();
            }
        } finally {
            db.close();
        }
    }
}
