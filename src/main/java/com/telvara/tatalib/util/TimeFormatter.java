/*
 * Turns a moment into a label chosen by its calendar distance from now: time only for today, a
 * yesterday label, the weekday within the current week, month and day within the current year, and
 * the full date otherwise. formatDateTime always adds the time, while formatRelativeDate drops it
 * except for today. All patterns live in shared static fields; updateFormats replaces them with
 * the locale and string-resource patterns of the context and should run before formatting,
 * otherwise the built-in patterns and the default locale apply.
 */
package com.telvara.tatalib.util;

import android.annotation.SuppressLint;
import android.content.Context;

import com.telvara.tatalib.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@SuppressLint("SimpleDateFormat")
public class TimeFormatter {

    private static String yesterdayText = "昨天";
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    private static SimpleDateFormat weekTimeFormat = new SimpleDateFormat("EEE HH:mm", Locale.getDefault());
    private static SimpleDateFormat weekdayFormat = new SimpleDateFormat("EEE", Locale.getDefault());
    private static SimpleDateFormat monthDayTimeFormat = new SimpleDateFormat("M/d HH:mm", Locale.getDefault());
    private static SimpleDateFormat yearMonthDayTimeFormat = new SimpleDateFormat("M/d/yy HH:mm", Locale.getDefault());
    private static SimpleDateFormat monthDayFormat = new SimpleDateFormat("M/d", Locale.getDefault());
    private static SimpleDateFormat yearMonthDayFormat = new SimpleDateFormat("M/d/yy", Locale.getDefault());

    /**
     * Builds new formatter instances instead of changing the old ones, taking the locale from
     * LanguageHelper rather than the device default.
     */
    public static void updateFormats(Context context) {
        Locale locale = LanguageHelper.getLocale(context);
        yesterdayText = context.getString(R.string.string_id_yesterday);
        timeFormat = new SimpleDateFormat("HH:mm", locale);
        weekTimeFormat = new SimpleDateFormat("EEE HH:mm", locale);
        weekdayFormat = new SimpleDateFormat("EEE", locale);
        monthDayTimeFormat = new SimpleDateFormat(context.getString(R.string.string_id_month_day_hh_mm), locale);
        yearMonthDayTimeFormat = new SimpleDateFormat(context.getString(R.string.string_id_year_month_day_hh_mm), locale);
        monthDayFormat = new SimpleDateFormat(context.getString(R.string.string_id_month_day), locale);
        yearMonthDayFormat = new SimpleDateFormat(context.getString(R.string.string_id_year_month_day), locale);
    }

    public static String formatSeconds(int epochSeconds) {
        // Multiplying by 1000L widens to long first; with an int 1000, seconds near 1,700,000,000
        // would overflow.
        return formatDateTime(new Date(epochSeconds * 1000L));
    }

    public static String formatMillis(long epochMillis) {
        return formatDateTime(new Date(epochMillis));
    }

    public static String formatDateTime(Date time) {
        switch (getDayDifferenceType(time)) {
            case 1:
                // SimpleDateFormat keeps mutable state while formatting, so each use locks the
                // instance it calls.
                synchronized (timeFormat) {
                    return timeFormat.format(time);
                }
            case 2:
                synchronized (timeFormat) {
                    // Yesterday reuses timeFormat and only prefixes the yesterday label, e.g.
                    // "<label> 09:30".
                    return yesterdayText + " " + timeFormat.format(time);
                }
            case 3:
                synchronized (weekTimeFormat) {
                    return weekTimeFormat.format(time);
                }
            case 4:
                synchronized (monthDayTimeFormat) {
                    return monthDayTimeFormat.format(time);
                }
            default:
                synchronized (yearMonthDayTimeFormat) {
                    return yearMonthDayTimeFormat.format(time);
                }
        }
    }

    public static String formatRelativeSeconds(int epochSeconds) {
        return formatRelativeDate(new Date(epochSeconds * 1000L));
    }

    public static String formatRelativeMillis(long epochMillis) {
        return formatRelativeDate(new Date(epochMillis));
    }

    public static String formatRelativeDate(Date time) {
        switch (getDayDifferenceType(time)) {
            case 1:
                synchronized (timeFormat) {
                    return timeFormat.format(time);
                }
            case 2:
                // No time here: yesterday is shown as the label alone.
                return yesterdayText;
            case 3:
                synchronized (weekdayFormat) {
                    return weekdayFormat.format(time);
                }
            case 4:
                synchronized (monthDayFormat) {
                    return monthDayFormat.format(time);
                }
            default:
                synchronized (yearMonthDayFormat) {
                    return yearMonthDayFormat.format(time);
                }
        }
    }

    /**
     * @return 1 今天
     *         2 昨天
     *         3 本周以內
     *         4 本年以內
     *         0 本年以前
     */
    private static int getDayDifferenceType(Date time) {
        // The week is compared only after today and yesterday are ruled out; e.g. with today as
        // day 100, day 99 gives 2, and day 97 gives 3 if Calendar places it in the same week, else
        // 4.
        int dayType = 0;

        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();

        cal1.setTime(time);

        // Different years always give 0, so a time on the last day of the previous year gets the
        // full date rather than the yesterday label.
        if (cal2.get(Calendar.YEAR) == cal1.get(Calendar.YEAR)) {
            if (cal2.get(Calendar.DAY_OF_YEAR) == cal1.get(Calendar.DAY_OF_YEAR)) {
                dayType = 1;
            } else if (cal2.get(Calendar.DAY_OF_YEAR) - cal1.get(Calendar.DAY_OF_YEAR) == 1) {
                dayType = 2;
            } else if (cal2.get(Calendar.WEEK_OF_YEAR) == cal1.get(Calendar.WEEK_OF_YEAR)) {
                dayType = 3;
            } else {
                dayType = 4;
            }
        } else {
            dayType = 0;
        }
        return dayType;
    }

}
