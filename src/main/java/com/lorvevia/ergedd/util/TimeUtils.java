/*
 * Static helpers that convert between epoch seconds, epoch milliseconds, Date objects and
 * formatted strings, and that shift dates by days or months. Each method builds its own
 * SimpleDateFormat or Calendar, so no formatter or calendar state is shared between calls. Every
 * method except timeByMillisecond works in the device's default time zone. Methods named by
 * seconds multiply by 1000 before building a Date, while the millisecond ones use the value as
 * given. The parsing helpers catch their errors and return 0, "0" or null instead of throwing.
 */
package com.lorvevia.ergedd.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class TimeUtils {

    public static final String FORMAT_yyyyMMddHHmmss = "yyyy-MM-dd HH:mm:ss";
    public static final String FORMAT_yyyyMMdd_1 = "yyyy-MM-dd";
    public static final String FORMAT_yyyyMMdd_2 = "yyyy/MM/dd";
    public static final String FORMAT_yyyyMMdd_3 = "yyyy-MM-dd HH:mm";
    public static final String FORMAT_yyyyMMdd_4 = "yyyyMMdd";
    public static final String FORMAT_yyyyMMdd_5 = "yyyy.MM.dd";
    public static final String FORMAT_yyyyMMdd_6 = "yyyy-MM-dd HH";
    /**
     * The year, month and day characters between the pattern letters are not ASCII letters, so
     * SimpleDateFormat copies them into the output as literal text.
     */
    public static final String FORMAT_yyyyMMdd_CN = "yyyy年MM月dd日";
    /**
     * Same pattern string as FORMAT_yyyyMMdd_1.
     */
    public static final String FORMAT_yyyyMMdd_7 = "yyyy-MM-dd";


    /**
     * 添加天数
     *
     * @param timeSecond 当前时间,秒
     * @param day        添加的天数
     * @return 天数变化后的时间
     */
    public static String addDay(long timeSecond, int day, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Calendar c = Calendar.getInstance();
        // timeSecond is in seconds, so it is scaled to milliseconds here; the multiplication is
        // done in long because timeSecond is a long.
        Date d = new Date(timeSecond * 1000);
        c.setTime(d);
        // Calendar.add carries into larger fields, so adding 1 day to the last day of a year gives
        // the first day of the next year, not day 1 of the same year.
        c.add(Calendar.DAY_OF_YEAR, day);//day为增加的天数，可以改变的
        d = c.getTime();
        return sdf.format(d);
    }

    /**
     * 增加月份
     *
     * @param timeSecond 秒
     * @param month      月
     * @return 当前时间加上增加的月份
     */
    public static String addMonth(long timeSecond, int month, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Calendar c = Calendar.getInstance();
        Date d = new Date(timeSecond * 1000);
        c.setTime(d);
        // Calendar.add on MONTH clamps the day to the target month's length, so adding 1 month to
        // January 31 gives February 28, or 29 in a leap year.
        c.add(Calendar.MONTH, month);//month为增加的月数，可以改变的
        d = c.getTime();
        return sdf.format(d);
    }

    /**
     * 把指定的时间格式下的 字符串 date 转换成 毫秒值
     *
     * @param date
     * @param format
     */
    public static long date2Millisecond(String date, String format) {
        try {
            // Any parse failure, a null date or an invalid pattern lands in the catch and yields
            // 0, which cannot be told apart from the epoch itself.
            return new SimpleDateFormat(format).parse(date).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 将日期时间字符装换为时间戳
     *
     * @param date
     * @param format
     * @return 时间戳
     */
    public static String date2TimeStamp(String date, String format) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            // Integer division drops the milliseconds, so 1500 ms gives "1"; failures give the
            // string "0" rather than 0.
            return String.valueOf(sdf.parse(date).getTime() / 1000);
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * 用指定的 pattern 格式化 date 如果 date 为空，则使用当前的时间
     */
    public static String format(Date date, String pattern) {
        // A null date means "now", so format(null, p) formats the current time.
        if (date == null) {
            date = new Date();
        }
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(date);
    }

    /**
     * 时间戳转化
     *
     * @param second 时间戳
     * @param format
     */
    public static String formatBySecond(long second, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // The 1000L literal keeps the multiplication in long arithmetic.
        Date d = new Date(second * 1000L);
        return sdf.format(d);
    }

    /**
     * 获取当月的最后一天
     */
    public static int getCurrentMonthLastDay() {
        Calendar calendar = Calendar.getInstance();
        // roll moves only DATE and wraps within the month, so rolling back one day from the 1st
        // lands on the last day without changing the month; in a leap-year February this gives 29.
        calendar.set(Calendar.DATE, 1);//把日期设置为当月第一天
        calendar.roll(Calendar.DATE, -1);//日期回滚一天，也就是最后一天
        return calendar.get(Calendar.DATE);
    }

    /**
     * 获取指定时间格式的毫秒值
     *
     * @param date
     * @param format
     */
    public static long getDateFormatLong(String date, String format) {
        // Same as date2Millisecond except that null or empty input returns 0 before any parsing is
        // tried.
        if (TextUtils.isEmpty(date)) {
            return 0;
        }
        try {
            return new SimpleDateFormat(format).parse(date).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 获取一年中的某一月的最后一天
     *
     * @param year
     * @param month
     */
    public static int getMonthLastDay(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        // month is 1-based here and Calendar.MONTH is 0-based, so getMonthLastDay(2024, 2) sets
        // MONTH to 1 and returns 29.
        calendar.set(Calendar.MONTH, month - 1);
        // Setting DATE to 1 before the roll keeps a current day such as 31 from spilling the
        // calendar into the following month.
        calendar.set(Calendar.DATE, 1);//把日期设置为当月第一天
        calendar.roll(Calendar.DATE, -1);//日期回滚一天，也就是最后一天
        return calendar.get(Calendar.DATE);
    }

    /**
     * 获取时间精确到分
     *
     * @param timeMillis
     */
    public static String getTimeByMillisecondForUTC_8(long timeMillis) {
        try {
            // Formats to the minute with yyyy-MM-dd HH:mm in the default time zone, because no
            // zone is set on this formatter; timeMillis is already in milliseconds.
            SimpleDateFormat simp = new SimpleDateFormat(FORMAT_yyyyMMdd_3);
            return simp.format(new Date(timeMillis));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 是否同一天
     *
     * @param time1
     * @param time2
     */
    public static boolean isSameDay(long time1, long time2) {
        // Both inputs are milliseconds, and they are compared by year, month and day of month in
        // the default time zone, so two instants a minute apart across local midnight count as
        // different days.
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(time1);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(time2);
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
                && calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH)
                && calendar1.get(Calendar.DATE) == calendar2.get(Calendar.DATE);
    }

    public static Date parse(String dateStr, String pattern) {
        // Returns null for an empty date string, an empty pattern or unparseable text, so callers
        // must null-check.
        if (TextUtils.isEmpty(dateStr) || TextUtils.isEmpty(pattern)) {
            return null;
        }
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            return sdf.parse(dateStr);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A null date means "now"; a positive day moves forward and a negative day moves back, with
     * month and year carried by Calendar.add.
     */
    public static Date plusDate(Date date, int day) {
        if (date == null) {
            date = new Date();
        }
        Calendar cal = new GregorianCalendar();
        cal.setTime(date);

        //把日期往后增加day天,正数往后推,负数往前移动
        cal.add(Calendar.DATE, day);
        //这个时间就是日期推移day天的结果
        return cal.getTime();

    }


    /**
     * 减天数
     *
     * @param timeSecond
     * @param day
     */
    public static String subtractDay(long timeSecond, int day, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Calendar c = Calendar.getInstance();
        Date d = new Date(timeSecond * 1000);
        c.setTime(d);
        // The count is negated, so a negative day moves the date forward.
        c.add(Calendar.DATE, 0 - day);//day为减了的天数，可以改变的
        d = c.getTime();
        return sdf.format(d);
    }

    /**
     * 减月份
     *
     * @param timeSecond
     * @param month
     */
    public static String subtractMonth(long timeSecond, int month, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Calendar c = Calendar.getInstance();
        Date d = new Date(timeSecond * 1000);
        c.setTime(d);
        // Subtracting months clamps the day the same way addMonth does: March 31 minus 1 month
        // gives the last day of February.
        c.add(Calendar.MONTH, 0 - month);//month为减去的月数，可以改变的
        d = c.getTime();
        return sdf.format(d);
    }

    /**
     * 将毫秒值转换成 时分秒，时间
     *
     * @param timeMillis
     */
    public static String timeByMillisecond(long timeMillis) {
        try {
            // HH is hour of day, so this reads a duration correctly only under 24 hours: 3723004
            // ms gives "01:02:03,004", while 25 hours wraps to "01:00:00,000".
            SimpleDateFormat simp = new SimpleDateFormat("HH:mm:ss,SSS");
            // GMT+0 keeps the local zone offset from being added, so 0 ms formats as 00:00:00,000
            // on every device.
            simp.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
            return simp.format(new Date(timeMillis));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 将毫秒值转换成format 格式的字符串
     *
     * @param timeMillis
     * @param format
     */
    public static String format(long timeMillis, String format) {
        // Unlike formatBySecond, the input here is already in milliseconds.
        SimpleDateFormat simp = new SimpleDateFormat(format);
        return simp.format(new Date(timeMillis));
    }
}
