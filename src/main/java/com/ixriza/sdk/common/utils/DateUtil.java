/*
 * Formats timestamps for display: relative "just now", "minutes ago" and "hours ago" texts from
 * localized resources, fixed date patterns, and day comparisons. The relative formatters take
 * seconds and convert them to milliseconds, while getDateStr, isToday and the comparison methods
 * expect milliseconds. All of them share intToDate and dateToString, which fall back to a full
 * date-time pattern when the format is empty. The class extends AndroidTestCase and carries a test
 * method.
 */
package com.ixriza.sdk.common.utils;

import android.test.AndroidTestCase;

import com.ixriza.sdk.R;
import com.ixriza.sdk.social.controller.GlobalController;
import com.ixriza.sdk.social.main.setting.IxriZaLanguage;
import com.ixriza.sdk.social.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil extends AndroidTestCase {

    private static final String OMT_PATTERN = "M/dd HH:mm";

    private static final String OMT_PATTERN_SIMPLE = "M-dd";

    private static final String YEAR_MONTH_DAY = "yyyy-MM-dd";

    private static final String YEAR_MONTH_DAY2 = "yyyy/MM/dd";

    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * 86,400,000 ms; the hour and minute constants below are 3,600,000 and 60,000 ms.
     */
    private static final long ONEDAY = 3600000 * 24;

    private static final long ONEHOUR = 3600000 * 1;

    private static final long ONEMINUTE = 60000;

    public void test() {
        long a = System.currentTimeMillis() - 10000000;
        String timestramp = "" + a;
        getOMTFormatTime(timestramp);
    }

    public static String getOMTFormatTime(String timestramp) {
        // Appending "000" turns a seconds string into milliseconds; a non-numeric string makes
        // Long.valueOf throw NumberFormatException.
        long ltimestramp = Long.valueOf(timestramp + "000");
        long now = System.currentTimeMillis();
        long time = now - ltimestramp;
        // A future timestamp gives a negative difference and also lands here as "just now". A
        // difference of exactly one minute or exactly one hour matches neither strict range and
        // falls through to the date branch.
        if (time < ONEMINUTE) {
            return GlobalController.getInstance().getResources().getString(R.string.sdk_post_time_for_just_now_info);
        } else if (time > ONEMINUTE && time < ONEHOUR) {
            // Integer division rounds down: 150,000 ms gives 2, which fills the plural template,
            // while 119,999 ms gives 1 and the singular text.
            int minute = (int) (time / ONEMINUTE);
            if (minute == 1) {
                return GlobalController.getInstance().getResources().getString(R.string.sdk_post_time_for_one_minute_ago_info);
            } else {
                return StringUtil.documentReplace(GlobalController.getInstance().getResources().
                        getString(R.string.sdk_post_time_for_more_minutes_ago_info), minute);
            }
        } else if (time > ONEHOUR && time < ONEDAY) {
            int hour = (int) (time / ONEHOUR);
            if (hour == 1) {
                return GlobalController.getInstance().getResources().getString(R.string.sdk_post_time_for_one_hour_ago_info);
            } else {
                return StringUtil.documentReplace(GlobalController.getInstance().getResources().
                        getString(R.string.sdk_post_time_for_more_hours_ago_info), hour);
            }
        } else {
            Locale locale;
            // The Arabic language selects the ar_SA locale for the "M/dd HH:mm" date; every other
            // language uses English.
            if (GlobalController.getInstance().getLanguage() == IxriZaLanguage.ARABIC) {
                locale = new Locale("ar", "SA");
            } else {
                locale = Locale.ENGLISH;
            }
            return getDateStr(ltimestramp, OMT_PATTERN, locale);
        }
    }

    public static String getOMTFormatTime(long timestramp) {
        // Same ranges as the string overload, but it takes seconds as a number, so multiplying by
        // 1000 replaces the text concatenation.
        long ltimestramp = timestramp * 1000;
        long now = System.currentTimeMillis();
        long time = now - ltimestramp;
        if (time < ONEMINUTE) {
            return GlobalController.getInstance().getResources().getString(R.string.sdk_post_time_for_just_now_info);
        } else if (time > ONEMINUTE && time < ONEHOUR) {
            int minute = (int) (time / ONEMINUTE);
            if (minute == 1) {
                return GlobalController.getInstance().getResources().getString(R.string.sdk_post_time_for_one_minute_ago_info);
            } else {
                return StringUtil.documentReplace(GlobalController.getInstance().getResources().
                        getString(R.string.sdk_post_time_for_more_minutes_ago_info), minute);
            }
        } else if (time > ONEHOUR && time < ONEDAY) {
            int hour = (int) (time / ONEHOUR);
            if (hour == 1) {
                return GlobalController.getInstance().getResources().getString(R.string.sdk_post_time_for_one_hour_ago_info);
            } else {
                return StringUtil.documentReplace(GlobalController.getInstance().getResources().
                        getString(R.string.sdk_post_time_for_more_hours_ago_info), hour);
            }
        } else {
            Locale locale;
            if (GlobalController.getInstance().getLanguage() == IxriZaLanguage.ARABIC) {
                locale = new Locale("ar", "SA");
            } else {
                locale = Locale.ENGLISH;
            }
            return getDateStr(ltimestramp, OMT_PATTERN, locale);
        }
    }

    public static String getEventPostFormatTime(long timestramp) {
        // Multiplies seconds to milliseconds and formats the date as year/month/day in the English
        // locale.
        return getDateStr(1000 * timestramp, YEAR_MONTH_DAY2);
    }

    public static String getTimeFromSeconds(int second) {
        // An input of 125 gives minute 2 and sec 5, and the ternary pads the seconds to "2:05";
        // minutes are neither padded nor capped at 60.
        int minute = second / 60;
        int sec = second % 60;
        return sec >= 10 ? minute + ":" + sec : minute + ":0" + sec;
    }

    public static String getDateStrWithLocale(long times, String format, Locale locale) {
        String dateStr;
        Date date = null;
        // A zero timestamp counts as absent and yields an empty string rather than the epoch date;
        // the other getDateStr overloads do the same.
        if (times == 0) {
            return "";
        } else {
            date = intToDate(times);
        }
        dateStr = dateToString(date, format, locale);
        return dateStr;
    }

    public static String getDateStr(long times, String format) {
        String dateStr;
        Date date = null;
        if (times == 0) {
            return "";
        } else {
            date = intToDate(times);
        }
        dateStr = dateToString(date, format);
        return dateStr;
    }

    public static String getDateStr(long times, String format, Locale locale) {
        String dateStr;
        Date date = null;
        if (times == 0) {
            return "";
        } else {
            date = intToDate(times);
        }
        dateStr = dateToString(date, format, locale);
        return dateStr;
    }


    /**
     * 将毫秒时间戳转为Date
     *
     * @param lDate 毫秒时间戳
     * @return 对应的Date
     */
    public static Date intToDate(long lDate) {
        Date time = new Date(lDate);
        return time;
    }


    /**
     * 将Date按指定格式和Locale转为字符串，格式为空时使用默认格式
     */
    public static String dateToString(Date date, String format, Locale locale) {
        String pattern = null;
        if (format != null && !"".equals(format)) {
            pattern = format;
        } else {
            pattern = PATTERN;
        }
        // Builds a new SimpleDateFormat on every call, using the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, locale);
        return sdf.format(date);
    }

    /**
     * 将Date按指定格式转为英文字符串，格式为空时使用默认格式
     */
    public static String dateToString(Date date, String format) {
        String pattern = null;
        if (format != null && !"".equals(format)) {
            pattern = format;
        } else {
            pattern = PATTERN;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.ENGLISH);
        return sdf.format(date);
    }


    /**
     * 判断输入的时间是否是今天
     */
    public static boolean isToday(long time) {
        // Both sides use the default time zone, so "today" means the local calendar day; a time of
        // 0 becomes "" and never matches.
        String today = getDateStr(System.currentTimeMillis(), YEAR_MONTH_DAY);
        if (today.equals(getDateStr(time, YEAR_MONTH_DAY))) {
            return true;
        }
        return false;
    }

    /**
     * 判断输入的时间是否是在同一天
     */
    public static boolean istheSameDay(Long timestrap1, Long timestrap2) {
        // Auto-unboxing the Long arguments throws NullPointerException when either one is null.
        boolean isTheSameDay = getDateStr(timestrap1, YEAR_MONTH_DAY).equals(getDateStr(timestrap2, YEAR_MONTH_DAY));
        return isTheSameDay;
    }

    /**
     * 判断两个时间戳是否在同年同月，且日期相差小于days天
     */
    public static boolean istheSameTimeRegion(Long timestrap1, Long timestrap2, int days) {
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTimeInMillis(timestrap1);
        cal2.setTimeInMillis(timestrap2);
        // Compares day-of-month only. March 1 and March 3 with days 3 differ by 2 and match, while
        // March 31 and April 1 fail the month test even though they are one day apart.
        return (cal1.get(Calendar.YEAR) == cal2
                .get(Calendar.YEAR))
                && (cal1.get(Calendar.MONTH) == cal2
                .get(Calendar.MONTH))
                && (Math.abs(cal1.get(Calendar.DATE) - cal2.get(
                Calendar.DATE)) < days);
    }

    public static String getNow(String format) {
        String pattern = null;
        if (format != null && !"".equals(format)) {
            pattern = format;
        } else {
            pattern = PATTERN;
        }
        // Unlike dateToString, this uses the default locale, so digits and month names follow the
        // device settings.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        String date = sdf.format(new Date());
        return date;
    }

}
