/*
 * Formats and parses dates through shared SimpleDateFormat patterns in the device's default time
 * zone, and turns a seven-character repeat mask into a joined list of weekday names.
 * formatDateTime and formatTime hand off to the shared formatters. formatRepeatDays walks the mask
 * and asks getWeekdayName for each selected position, so both methods use the same Monday-first
 * numbering.
 */
package com.dorbetro.common.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtils {

    public static final SimpleDateFormat DATE_TIME_SECOND_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static final SimpleDateFormat DATE_FORMAT_ONLY_DATE = new SimpleDateFormat("yyyy-MM-dd");
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm");
    private static final SimpleDateFormat TIME_FORMAT_WITH_SPACES = new SimpleDateFormat("HH mm");
    private static GregorianCalendar ca = new GregorianCalendar();

    /**
     * Wraps the epoch milliseconds in a Date and formats it with whichever pattern the caller
     * passes.
     */
    public static String formatWithPattern(long time, SimpleDateFormat simpleDateFormat) {
        Date date = new Date(time);
        return simpleDateFormat.format(date);
    }

    /**
     * 获取当前日期是星期几
     *
     * @param time
     * @return 当前日期是星期几
     */
    public static int getDayOfWeek(long time) {
        // The result uses Calendar's numbering, where Sunday is 1 and Saturday is 7, in the
        // default time zone.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        int w = cal.get(Calendar.DAY_OF_WEEK);
        return w;
    }

    public static String formatDateTime(long timeMills) {
        return formatWithPattern(timeMills, DATE_TIME_SECOND_FORMAT);
    }

    /**
     * Each character of days is one weekday, index 0 being Monday, and a '1' selects it; for
     * "1010100" the loop appends the Monday, Wednesday and Friday names, each followed by the
     * separator.
     */
    public static String formatRepeatDays(String days) {
        if (TextUtils.isEmpty(days)) {
            return "";
        } else if ("1111111".equals(days)) {
            return "每天";
        } else if ("0000000".equals(days)) {
            return "";
        }
        char[] ds = days.toCharArray();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ds.length; i++) {
            if (Character.digit(ds[i], 10) == 1) {
                sb.append(getWeekdayName(i + 1)).append("、");
            }
        }
        // Drops the separator left after the last appended name, so "1000000" yields the single
        // Monday name.
        return sb.toString().substring(0, sb.length() - 1);
    }

    public static String formatTime(Date date) {
        return TIME_FORMAT.format(date);
    }

    public static Date parseTime(String dateString) {
        try {
            // Only hour and minute are parsed, so the Date falls on the epoch day; unparsable
            // input is printed and null is returned.
            return TIME_FORMAT.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Calendar toCalendar(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c;
    }

    /**
     * Maps 1 to Monday through 7 to Sunday; any other value returns a single space.
     */
    public static String getWeekdayName(int day) {
        String wd;
        switch (day) {
            case 1:
                wd = "周一";
                break;
            case 2:
                wd = "周二";
                break;
            case 3:
                wd = "周三";
                break;
            case 4:
                wd = "周四";
                break;
            case 5:
                wd = "周五";
                break;
            case 6:
                wd = "周六";
                break;
            case 7:
                wd = "周日";
                break;
            default:
                wd = " ";
        }
        return wd;
    }
}
