// Replacement for XUtil (com.xuexiang.xutil), not served here: only what this project calls.
package com.xuexiang.xutil.data;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class DateUtils {
    // SimpleDateFormat is not thread safe, so each thread gets its own.
    public static final ThreadLocal<DateFormat> HHmm = ThreadLocal.withInitial(
            () -> new SimpleDateFormat("HH:mm", Locale.getDefault()));

    private DateUtils() {
    }

    // Null when the text does not match the format.
    public static Date string2Date(String time, DateFormat format) {
        try {
            return format.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String date2String(Date date, DateFormat format) {
        return format.format(date);
    }

    public static Date getNowDate() {
        return new Date();
    }

    public static long getNowMills() {
        return System.currentTimeMillis();
    }

    // Distance between millis and now, in units of `unit` milliseconds (1 = ms, 1000 = s ...).
    public static long getTimeSpanByNow(long millis, int unit) {
        return Math.abs(System.currentTimeMillis() - millis) / unit;
    }

    // The date n days before today ("yyyy-MM-dd", with " HH:mm:ss" when withTime); negative n is in the future.
    public static String nDaysBeforeToday(int n, boolean withTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -n);
        String pattern = withTime ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(calendar.getTime());
    }
}
