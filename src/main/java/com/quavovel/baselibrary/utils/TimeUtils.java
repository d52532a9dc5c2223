/*
 * Converts between millis, Date and text using SimpleDateFormat in the default locale and time
 * zone. Each call builds its own formatter, so no formatter instance is shared between threads.
 */
package com.quavovel.baselibrary.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间与文本的转换，不带格式的方法使用 "yyyy-MM-dd HH:mm:ss"
 */
public final class TimeUtils {
    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private TimeUtils() {
    }

    public static long getNowMills() {
        return System.currentTimeMillis();
    }

    public static String millis2String(long millis, String pattern) {
        return date2String(new Date(millis), pattern);
    }

    public static String date2String(Date date, String pattern) {
        // SimpleDateFormat is not thread-safe, so a new one per call avoids shared mutable state.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static long date2Millis(Date date) {
        return date.getTime();
    }

    /**
     * @return 解析不了时返回 null
     */
    public static Date string2Date(String time) {
        try {
            // The formatter is lenient by default, so out-of-range fields roll over instead of
            // failing. A null argument throws inside parse and is caught here.
            return new SimpleDateFormat(DEFAULT_PATTERN, Locale.getDefault()).parse(time);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * @return 解析不了时返回 -1
     */
    public static long string2Millis(String time) {
        return string2Millis(time, DEFAULT_PATTERN);
    }

    /**
     * @return 解析不了时返回 -1
     */
    public static long string2Millis(String time, String pattern) {
        try {
            // Any parse failure, including null input or a bad pattern, is caught and turned into
            // -1.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(time).getTime();
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * @return 两个时间是否在本地时区的同一天
     */
    public static boolean isSameDay(Date date1, Date date2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTime(date1);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(date2);
        // YEAR and DAY_OF_YEAR are read in the default time zone, so two instants can be the same
        // day on one device and not on another.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }
}
