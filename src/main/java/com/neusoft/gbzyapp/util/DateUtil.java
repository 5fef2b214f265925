/*
 * Converts between epoch timestamps, formatted strings and calendar boundaries such as week and
 * month starts and ends, all in the device's default time zone. Most methods take or return
 * seconds since the epoch and multiply by 1000 before formatting; getDateFormatOnlyDay, getHour
 * and getMinute take milliseconds instead. The boundary helpers move a Calendar to the wanted day
 * and pass its milliseconds to getDateFirstSecondByCurrentTime, which truncates to local midnight
 * and returns seconds.
 */
package com.neusoft.gbzyapp.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 时间格式化工具类
 * 
 * 
 */
public class DateUtil {
    /**
     * 格式化日期功能，格式：yyyy-MM-dd
     * @param dateStr
     * @return
     */
    public static long getDateFirstSecondByDateFormat(String dateStr){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Stays 0 when the string does not match yyyy-MM-dd, so callers cannot tell a parse
        // failure from the epoch itself.
        long time = 0;
        try {
            // The string is parsed as local midnight of that day, and dividing by 1000 turns the
            // milliseconds into seconds.
            Date date = sdf.parse(dateStr);
            time = date.getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }
    
    /**
     * Takes milliseconds and returns the seconds of local midnight of that day.
     */
    public static long getDateFirstSecondByCurrentTime(long currentTime){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long time = 0;
        String dateStr = "";
        try {
            // Formatting to yyyy-MM-dd and parsing back discards the time of day. A value at 15:30
            // local time becomes 00:00 of the same day before the division by 1000.
            dateStr = sdf.format(currentTime);
            Date date = sdf.parse(dateStr);
            time = date.getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }
    
    /**
     * 格式化日期功能，只显示日期
     * 
     * @param time
     * @return
     */
    public static String getDateFormatOnlyDay(long time) {
        SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = mDateFormat.format(time);
        return dateStr;
    }
    
    /**
     * Same as getDateFormatOnlyDay, but the input is in seconds.
     */
    public static String getDateFormatOnlyDayByS(long time) {
        SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = mDateFormat.format(time * 1000);
        return dateStr;
    }
    
    /**
     * 格式化日期功能，只显示小时和分钟
     * 
     * @param time
     * @return
     */
    public static String getHourAndMin(long time) {
        // The input is in seconds, unlike getHour and getMinute, which take milliseconds.
        SimpleDateFormat mDateFormat = new SimpleDateFormat("HH:mm");
        String dateStr = mDateFormat.format(time * 1000);
        return dateStr;
    }

    /**
     * 获取指定时间的月份
     * 
     * @param time
     * @return
     */
    public static String getMonth(long time) {
        SimpleDateFormat mDateFormat = new SimpleDateFormat("MM");
        String month = mDateFormat.format(time * 1000);
        // Drops the leading zero, so "07" becomes "7" while "11" stays as it is.
        if (Integer.parseInt(month) < 10) {
            month = month.substring(1);
        }
        return month;
    }

    /**
     * 获取指定时间的年份
     * 
     * @param time
     * @return
     */
    public static String getYear(long time) {
        SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy");
        String year = mDateFormat.format(time * 1000);
        return year;
    }

    /**
     * 获取当前时间的年份
     * 
     * @return
     */
    public static int getYear() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.YEAR);
    }

    /**
     * 获取指定时间的天
     * 
     * @param time
     * @return
     */
    public static String getDay(long time) {
        SimpleDateFormat mDateFormat = new SimpleDateFormat("dd");
        String day = mDateFormat.format(time * 1000);
        // Round-tripping through parseInt strips the leading zero: "05" becomes "5".
        if (Integer.parseInt(day) < 10) {
            day = Integer.parseInt(day) + "";
        }

        return day;
    }

    /**
     * 获取从当前日期计算的第N周的周一的日期值
     * 
     * @param n
     * @return
     */
    public static long getMonday(int n) {
        // mondayPlus moves today back to this week's Monday. Subtracting a further 7n days gives
        // the Monday n weeks ago: n = 0 is this week's Monday and n = 1 is last week's.
        int mondayPlus = getMondayPlus();
        GregorianCalendar currentDate = new GregorianCalendar();
        currentDate.add(GregorianCalendar.DATE, mondayPlus - n * 7);
        long monday = getDateFirstSecondByCurrentTime(currentDate.getTimeInMillis());
        return monday;
    }

    /**
     * 获取从当前日期计算的第N周的周日的日期值
     * 
     * @param n
     * @return
     */
    public static long getSunday(int n) {
        int mondayPlus = getMondayPlus();
        GregorianCalendar currentDate = new GregorianCalendar();
        long sunday = 0l;
        // For n = 0 the "Sunday" is today's midnight, because the current week has not finished
        // yet.
        if (n == 0) {
            sunday = getDateFirstSecondByCurrentTime(System.currentTimeMillis());
        } else {
            // The day before the Monday of (n − 1) weeks ago. For n = 1 that is the day before
            // this week's Monday, which is last Sunday.
            currentDate.add(GregorianCalendar.DATE, mondayPlus - (n - 1) * 7 - 1);
            sunday = getDateFirstSecondByCurrentTime(currentDate.getTimeInMillis());
        }
        return sunday;
    }

    /**
     * 获取从当前日期计算的第N月的第一天的日期值
     * 
     * @param n
     * @return
     */
    public static long getFirstDayOfMonth(int n) {
        Calendar lastDate = Calendar.getInstance();
        // Setting the day to 1 before subtracting months keeps the day valid in every month.
        lastDate.set(Calendar.DATE, 1);// 设为当前月的1号
        lastDate.add(Calendar.MONTH, -n);// 减n个月，变为n个月前的1号
        long firstDay = getDateFirstSecondByCurrentTime(lastDate.getTimeInMillis());
        return firstDay;
    }

    /**
     * 获取从当前日期计算的第N月的最后一天的日期值
     * 
     * @param n
     * @return
     */
    public static long getlastDayOfMonth(int n) {
        long lastDay = 0;
        if (n == 0) {
            // For the current month the result is now in seconds, not a midnight, so the range
            // ends at the present moment.
            lastDay = System.currentTimeMillis()/1000;
        } else {
            Calendar lastDate = Calendar.getInstance();
            lastDate.add(Calendar.MONTH, -n);
            lastDate.set(Calendar.DATE, 1);// 设为当前月的1号
            // roll changes only the day field and does not carry into the month, so going back one
            // day from the 1st wraps to that month's last day, e.g. 30 or 31.
            lastDate.roll(Calendar.DATE, -1);// 在当月内回滚一天，变为当月最后一天
            lastDay = getDateFirstSecondByCurrentTime(lastDate.getTimeInMillis());
        }

        return lastDay;
    }

    /**
     * 获取时间是这一周的第几天
     * 
     * @param n
     * @return
     */
    public static int getWeekDay(long n) {
        // The input is in seconds. The result counts Monday as 1 through Sunday as 7, while
        // Calendar counts Sunday as 1.
        Date dat = new Date(n * 1000);
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(dat);

        gc.get(Calendar.DAY_OF_WEEK);
        int weckDay = gc.get(Calendar.DAY_OF_WEEK) - 1;
        if (weckDay == 0) {
            weckDay = 7;
        }
        return weckDay;
    }

    /**
     * 获取时间是这一月的第几天
     * 
     * @param n
     * @return
     */
    public static int getMonthDay(long n) {
        Date dat = new Date(n * 1000);
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(dat);

        return gc.get(Calendar.DATE);
    }

    /**
     * 获取本周一相对今天的天数偏移
     */
    private static int getMondayPlus() {
        // Returns how many days to add to today to reach this week's Monday, counting Monday as
        // the first day. A Wednesday gives dayOfWeek 3 and so −2, and a Sunday gives −6.
        Calendar cd = Calendar.getInstance();
        // 获得今天是一周的第几天，星期日是第一天，星期一是第二天......
        int dayOfWeek = cd.get(Calendar.DAY_OF_WEEK) - 1; // 因为按中国礼拜一作为第一天所以这里减1
        if (dayOfWeek == 0) { // 星期日是一周的第七天
            dayOfWeek = 7;
        }
        if (dayOfWeek == 1) {
            return 0;
        } else {
            return 1 - dayOfWeek;
        }
    }

    /**
     * 获取今天的前几天的日期
     * 
     * @param n
     * @return
     */
    public static long getDate(int n) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, 0);
        // n days before today; the result is that day's midnight in seconds.
        c.add(Calendar.DATE, -n);
        long date = getDateFirstSecondByCurrentTime(c.getTimeInMillis());
        return date;
    }

    /**
     * 获取n个月前那个月的天数
     */
    public static int getMonthDays(int n) {
        Calendar a = Calendar.getInstance();
        a.add(Calendar.MONTH, 0);
        a.add(Calendar.MONTH, -n);
        // getActualMaximum gives that month's real length, so February gives 28 or 29.
        return a.getActualMaximum(Calendar.DATE);
    }

    /**
     * Decides the unit by digit count: a value with more than 10 digits is taken as milliseconds
     * and divided by 1000. A 13-digit value becomes 10 digits, and a 10-digit value is returned
     * unchanged.
     */
    public static long getSecondWithMS(long time) {
        String timeStr = String.valueOf(time);
        int length = timeStr.length();
        if (length > 10) {
            time = time / 1000;
        }
        return time;
    }

    /**
     * Formats a duration in seconds as mm:ss, with an HH: prefix only when it reaches an hour.
     * 3725 gives "01:02:05" and 125 gives "02:05"; hours of 100 or more are written in full.
     */
    public static String getTimeFormate(long time) {
        StringBuilder t = new StringBuilder();
        if (time / 3600 > 0) {
            t.append(time / 3600 >= 10 ? time / 3600 : ("0" + time / 3600));
            t.append(":");
        }
        t.append(time / 60 % 60 >= 10 ? time / 60 % 60 : ("0" + time / 60 % 60));

        t.append(":");
        t.append(time % 60 >= 10 ? time % 60 : ("0" + time % 60));
        return t.toString();
    }

    /**
     * 计算两月之间差值
     */
    public static int getMonthSpace(long date1, long date2) {
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        int monthSpace = 0;
        if (date1 == date2) {
            return 0;
        } else {
            c1.setTime(new Date(date1 * 1000));
            c2.setTime(new Date(date2 * 1000));
            monthSpace = (c2.get(Calendar.YEAR) - c1.get(Calendar.YEAR)) * 12
                    + c2.get(Calendar.MONTH) - c1.get(Calendar.MONTH);
            if (monthSpace == 0) {
                monthSpace = 1;
            }
            return Math.abs(monthSpace);
        }
    }
    
    /**
     * 格式化日期功能,只显示小时
     * 
     * @param time
     * @return
     */
    public static String getHour(long time) {
        // Takes milliseconds, unlike getHourAndMin, which takes seconds.
        SimpleDateFormat mDateFormat = new SimpleDateFormat("HH");
        String dateStr = mDateFormat.format(time);
        return dateStr;
    }
    
    /**
     * 格式化日期功能,只显示分
     * 
     * @param time
     * @return
     */
    public static String getMinute(long time) {
        SimpleDateFormat mDateFormat = new SimpleDateFormat("mm");
        String dateStr = mDateFormat.format(time);
        return dateStr;
    }
}
