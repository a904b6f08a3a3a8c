package com.telvara.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.telvara.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Date;

/**
 * Shared helpers of the screens and the keys of the extras they pass.
 */
public class AppUtils {

    private static final String EXTRA = "TelvaRa.intent.extra.";

    public static final String CALL_FROM = EXTRA + "CALL_FROM";
    public static final String CALL_FROM_NOTIFICATION = "Notification";
    public static final String ID = EXTRA + "ID";
    public static final String CLASS_ID = EXTRA + "CLASS_ID";
    public static final String SECTION_ID = EXTRA + "SECTION_ID";
    public static final String STUDENT_ID = EXTRA + "STUDENT_ID";
    public static final String NOTICE_ID = EXTRA + "NOTICE_ID";
    public static final String ATTACHMENTS = EXTRA + "ATTACHMENTS";
    public static final String PHOTO_PATH_KEY = EXTRA + "PHOTO_PATH";
    public static final String is_admin = EXTRA + "is_admin";
    public static final String EXTRA_TITLE = EXTRA + "TITLE";
    public static final String EXTRA_CLASS_ID = EXTRA + "CLASS_ID";
    public static final String EXTRA_ATTACHMENTS = EXTRA + "ATTACHMENTS";
    public static final String EXTRA_RECIPIENTS = EXTRA + "RECIPIENTS";
    public static final String EXTRA_FILE_URL = EXTRA + "FILE_URL";
    public static final String KEY_FILE_URL = EXTRA + "FILE_URL";
    public static final String KEY_FILE_NAME = EXTRA + "FILE_NAME";
    public static final String EXTRA_PDF_PATH = EXTRA + "PDF_PATH";
    public static final String EXTRA_IMAGE_URL = EXTRA + "IMAGE_URL";
    public static final String EXTRA_IMAGE_POSITION = EXTRA + "IMAGE_POSITION";
    public static final String EXTRA_SOLUTION_FILE = EXTRA + "SOLUTION_FILE";
    public static final String EXTRA_STUDY_LINK = EXTRA + "STUDY_LINK";
    public static final String EXTRA_YOUTUBE_ID = EXTRA + "YOUTUBE_ID";
    public static final String EXTRA_RESULT = EXTRA + "RESULT";
    public static final String EXTRA_RESULT_JSON = EXTRA + "RESULT_JSON";
    public static final String EXTRA_NOTICE_ALLOWED = EXTRA + "NOTICE_ALLOWED";

    public static String getToken(Context context) {
        return SessionPrefs.getToken(context);
    }

    public static Drawable getDrawable(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }

    public static int getColor(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }

    /** Capitalises each word of a screen title: "class list" gives "Class List". */
    public static String toTitle(String text) {
        StringBuilder title = new StringBuilder();
        for (String word : text.trim().split("\\s+")) {
            if (title.length() > 0) {
                title.append(' ');
            }
            title.append(word.substring(0, 1).toUpperCase()).append(word.substring(1).toLowerCase());
        }
        return title.toString();
    }

    /** Whether the date lies in the school session of SessionPrefs (its first and last day included). */
    public static boolean isTimeTableAvailable(Date date, Context context) {
        Date start = DateUtils.parse("MM/dd/yyyy", SessionPrefs.getSessionStart(context));
        Date end = DateUtils.parse("MM/dd/yyyy", SessionPrefs.getSessionEnd(context));
        return date != null && start != null && end != null
                && !date.before(start) && date.before(new Date(end.getTime() + 24L * 60 * 60 * 1000));
    }

    public static void applyDatePickerStyle(Context context, DatePickerDialog dialog) {
        dialog.setAccentColor(getColor(context, R.color.theme_primary));
    }

    public static void setSearchIcon(EditText editText, int drawableId, Context context) {
        editText.setCompoundDrawablesWithIntrinsicBounds(getDrawable(context, drawableId), null, null, null);
    }

    /** Calls the number; the caller has asked for the call permission first. */
    public static void dialNumber(Context context, String number) {
        context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
    }
}
