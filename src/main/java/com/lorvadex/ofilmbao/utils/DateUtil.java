/*
 * Date helpers working in Locale.CHINA and the device's default time zone: parsing attendance
 * times to epoch seconds, formatting dates in fixed patterns, a relative "time ago" label, and
 * calendar arithmetic for today's midnight and for past days or months.
 */
package com.lorvadex.ofilmbao.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    /** Format of the time before the first '-' in an attendance text, e.g. "2026/12/14 08:35". */
    public static final String ATTENDANCE_PATTERN = "yyyy/MM/dd HH:mm";

    /**
     * Epoch seconds of a time in ATTENDANCE_PATTERN (trailing ":ss" is ignored); 0 for null or
     * text that does not parse.
     */
    public static long getSecondsFromDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return 0;
        }
        try {
            // A new SimpleDateFormat on each call because instances are not thread-safe;
            // parse(String) reads from the start of the text and ignores whatever follows the
            // pattern.
            return new SimpleDateFormat(ATTENDANCE_PATTERN, Locale.CHINA).parse(date.trim()).getTime() / 1000;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static String getTime(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /** Month, day, hour and minute, e.g. "12月14日 08:35" (the carpool time picker's fields). */
    public static String getTime(Date date) {
        return getTime(date, "MM月dd日 HH:mm");
    }

    public static String getTimeYYMM(Date date) {
        return getTime(date, "yyyyMM");
    }

    /** "刚刚", "x分钟前", "x小时前", "x天前", or the date for a month and more. */
    public static String getTimeDiffDesc(Date date) {
        // Whole minutes, rounded down: 90 minutes gives "1小时前", and 1500 minutes (25 hours) gives
        // "1天前". A future date gives a negative count and so "刚刚".
        long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            return minutes / 60 + "小时前";
        } else if (minutes < 30 * 24 * 60) {
            return minutes / (24 * 60) + "天前";
        }
        return getTime(date, "yyyy-MM-dd");
    }

    /** Today's 00:00 in epoch milliseconds. */
    public static long getTodayMorning() {
        Calendar cal = Calendar.getInstance();
        // Clears the time fields of the current moment, in the default time zone.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /** The date days days ago as "yyyy-MM-dd". */
    public static String getPastTime(int days) {
        Calendar cal = Calendar.getInstance();
        // A days value of 0 gives today; a negative value gives a future date.
        cal.add(Calendar.DAY_OF_MONTH, -days);
        return getTime(cal.getTime(), "yyyy-MM-dd");
    }

    /** The month months months ago in the given pattern. */
    public static String getLastMonth(int months, String pattern) {
        Calendar cal = Calendar.getInstance();
        // Calendar clamps the day: one month before March 31 gives the last day of February.
        cal.add(Calendar.MONTH, -months);
        return getTime(cal.getTime(), pattern);
    }
}
