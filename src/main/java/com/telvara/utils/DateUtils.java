package com.telvara.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Parses and formats the dates the server sends and the screens show.
 */
public class DateUtils {

    public static String format(String pattern, long millis) {
        return format(pattern, new Date(millis));
    }

    public static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }

    /** Returns the date that text gives in the pattern, or null when it gives none. */
    public static Date parse(String pattern, String text) {
        try {
            return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(text);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    public static String today(String pattern) {
        return format(pattern, new Date());
    }

    /** Rewrites text from one pattern to another; text that doesn't parse is returned as it is. */
    public static String convertDate(String fromPattern, String text, String toPattern) {
        Date date = parse(fromPattern, text);
        return date == null ? text : format(toPattern, date);
    }
}
