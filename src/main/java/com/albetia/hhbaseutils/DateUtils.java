/*
 * Formats and parses dates with a fresh SimpleDateFormat for each call, fixed to Locale.CHINA, so
 * no instance is ever shared between threads. The many alias methods all end in format(Date,
 * String) or parseDate.
 */
package com.albetia.hhbaseutils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as text, each call with its SimpleDateFormat pattern.
 */
public final class DateUtils {

    private DateUtils() {
    }

    /**
     * Now, formatted with the pattern.
     */
    public static String format(String pattern) {
        return format(new Date(), pattern);
    }

    public static String formatNow(String pattern) {
        return format(pattern);
    }

    public static String getCurrentTime(String pattern) {
        return format(pattern);
    }

    public static String getDateByDate(String pattern) {
        return format(pattern);
    }

    public static String format(Date date, String pattern) {
        // An invalid pattern throws IllegalArgumentException, both here and in parseDate.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static String formatDate(Date date, String pattern) {
        return format(date, pattern);
    }

    public static String convertDateToString(Date date, String pattern) {
        return format(date, pattern);
    }

    /**
     * null when the text does not match the pattern.
     */
    public static Date parseDate(String text, String pattern) {
        try {
            // parse reads from the start of the text and ignores whatever follows a match, so
            // trailing characters do not make it fail. A null text or pattern lands in the
            // NullPointerException branch.
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    /**
     * The text again in another pattern; text that does not match comes back as it is.
     */
    public static String convertDateFormat(String text, String fromPattern, String toPattern) {
        Date date = parseDate(text, fromPattern);
        return date == null ? text : format(date, toPattern);
    }
}
