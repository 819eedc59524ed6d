/*
 * Converts between millisecond times and fixed-pattern text, and counts days between times by
 * integer division of millisecond differences. It also lists seven consecutive dates and turns a
 * past time into relative text such as minutes or days ago. All formatting shares static
 * SimpleDateFormat instances, which use the default time zone and locale. Parse failures are
 * caught and turned into 0, null or the current time rather than thrown, so callers must check for
 * those values.
 */
package cn.evvonex.utils;

import android.text.TextUtils;

import com.orhanobut.logger.Logger;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateTimeUtil {
    private final static long minute = 60 * 1000;// 1分钟
    private final static long hour = 60 * minute;// 1小时
    private final static long day = 24 * hour;// 1天
    /**
     * Months count as 31 days and years as 12 of those, 372 days, so the relative-time buckets
     * below use these fixed lengths rather than calendar months.
     */
    private final static long month = 31 * day;// 月
    private final static long year = 12 * month;// 年

    private final static DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private final static DateFormat minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private final static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private final static SimpleDateFormat monthAndDayFormat = new SimpleDateFormat("MM-dd");


    public static String getNowTime() {
        return format.format(new Date());
    }

    public static String getTime(long time) {
        return format.format(new Date(time));
    }

    /**
     * Any Exception is caught, so null or unparseable text gives 0 instead of failing.
     */
    public static long parseTime(String date) {
        Date time = null;
        try {
            time = format.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time == null ? 0 : time.getTime();
    }

    /**
     * The result truncates toward zero: times 47 hours apart give 1, and an end 47 hours before
     * the start gives -1. A side that fails to parse counts as 0, the epoch, so the result becomes
     * the other time's distance from the epoch in days.
     */
    public static int getDays(String startDate, String endDate) {
        int dayNumber = 0;
        if (TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate)) {
            return dayNumber;
        }
        Date start = null;
        Date end = null;
        try {
            start = format.parse(startDate);
            end = format.parse(endDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long beginTime = start != null ? start.getTime() : 0;
        long endTime = end != null ? end.getTime() : 0;

        long difference = (endTime - beginTime) / day;
        dayNumber = (int) difference;
        return dayNumber;
    }

    /**
     * Same truncation, measured against the current time: an end already past gives a negative
     * count, and one 36 hours ahead gives 1.
     */
    public static int getRemainderDays(String endDate) {
        int dayNumber = 0;
        if (TextUtils.isEmpty(endDate)) {
            return dayNumber;
        }
        Date end = null;
        try {
            end = format.parse(endDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long endTime = end != null ? end.getTime() : 0;
        long currentTime = new Date().getTime();

        long difference = (endTime - currentTime) / day;
        dayNumber = (int) difference;
        return dayNumber;
    }
    /**
     * Unlike the String overload, an end already past gives 0, and a remaining part-day rounds up
     * through the +1. For example, 36 hours ahead gives 1 + 1 = 2, and an end equal to now gives
     * 1.
     */
    public static long getRemainderDays(long endTime){
        long days;
        long currentTime=new Date().getTime();
        Logger.e("getRemainderDays:currentTiem:"+currentTime+"endtime:"+endTime);
        if (endTime<currentTime){
            days=0;
        }else {
            days=(endTime-currentTime)/day+1;
        }
        return days;
    }

    public static String getDate(Date date) {
        return dateFormat.format(date);
    }

    /**
     * Returns null when the text does not parse as yyyy-MM-dd.
     */
    public static Date parseDate(String string) {
        Date date = null;
        try {
            date = dateFormat.parse(string);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * The text holds whole seconds and is multiplied by 1000, so "90" becomes 90000 ms. Null gives
     * an empty string, while non-numeric text leaves the Date at the current time, which is then
     * formatted.
     */
    public static String getDateFromSeconds(String time) {
        if (time == null)
            return "";
        Date date = new Date();
        try {
            date.setTime(Long.parseLong(time) * 1000);
        } catch (NumberFormatException e) {
        }
        return format.format(date);
    }

    public static List<String> signRange() {
        Calendar calendar = Calendar.getInstance();
        List<String> dates = new ArrayList<>();
        // The first pass adds 0 days, so today is the first of seven consecutive yyyy-MM-dd
        // strings.
        for (int i = 0; i < 7; i++) {
            if (i == 0) {
                calendar.add(Calendar.DATE, 0);
            } else {
                calendar.add(Calendar.DATE, 1);
            }
            String date = dateFormat.format(calendar.getTime());
            dates.add(date);
        }
        return dates;
    }

    public static List<String> signRange(String activateDate) {
        Calendar calendar = Calendar.getInstance();
        // activateDate must parse as yyyy-MM-dd. The first entry is that date and the next six
        // follow it.
        Date activateDay = parseDate(activateDate);
        calendar.setTime(activateDay);
        List<String> dates = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            if (i == 0) {
                calendar.add(Calendar.DATE, 0);
            } else {
                calendar.add(Calendar.DATE, 1);
            }
            String date = dateFormat.format(calendar.getTime());
            dates.add(date);
        }
        return dates;
    }

    /**
     * Formats with dateFormat, so the text includes the year as yyyy-MM-dd.
     */
    public static String todayMonthAndDay() {
        Calendar calendar = Calendar.getInstance();
        return dateFormat.format(calendar.getTime());

    }

    /**
     * 返回时间显示
     *
     * @param date date格式需要为yyyy-MM-dd HH:mm
     * @return XX年前
     */
    public static String getTimeFormatText(String date) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        Date time = null;
        try {
            time = minuteFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (time == null) {
            return null;
        }
        String timeFormatText = null;
        // A future time makes diff negative and falls through to "刚刚". Each bucket needs diff
        // strictly above its unit, so exactly 60000 ms still reads "刚刚". For example, 90 minutes
        // gives 1 hour, and 40 days gives 1 month under the 31-day month.
        long diff = new Date().getTime() - time.getTime();
        long r = 0;
        if (diff > year) {
            r = (diff / year);
            timeFormatText = r + "年前";
        } else if (diff > month) {
            r = (diff / month);
            timeFormatText = r + "个月前";
        } else if (diff > day) {
            r = (diff / day);
            timeFormatText = r + "天前";
        } else if (diff > hour) {
            r = (diff / hour);
            timeFormatText = r + "个小时前";
        } else if (diff > minute) {
            r = (diff / minute);
            timeFormatText = r + "分钟前";
        } else {
            timeFormatText = "刚刚";
        }
        return timeFormatText;
    }

}
