package ch.coop.mdls.supercard.cardsview.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * @file DateUtil.java
 * @brief Utils for dates
 */
public class DateUtil {

    /**
     * To get the date string normalised to dd.MM.yy
     * @param millisec The time in long
     * @return A string like 24.08.18
     */
    public static String getDateStr(long millisec) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. It
        // uses the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yy", Locale.getDefault());
        return sdf.format(new Date(millisec));
    }

    /**
     * To get the time string normalised to HH:mm:ss
     * @param millisec The time in long
     * @return A string like 15:37:00
     */
    public static String getTimeStr(long millisec) {
        // HH gives the 24-hour clock.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        return sdf.format(new Date(millisec));
    }

    /**
     * Check if the times are on the same day
     * @param s1 Time one
     * @param s2 Time two
     * @return true if same day, false otherwise
     */
    public static boolean isSameDay(long s1, long s2) {
        // The dates are compared as formatted strings. Since the year has two digits, dates
        // exactly 100 years apart count as the same day.
        return TextUtils.equals(getDateStr(s1), getDateStr(s2));
    }

}
