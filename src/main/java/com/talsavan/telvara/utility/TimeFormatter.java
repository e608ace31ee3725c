package com.talsavan.telvara.utility;

import java.util.Date;

/**
 * Times shown in lists and players: a post or comment time (epoch seconds) relative to now, a
 * date, or a play position (milliseconds) as mm:ss.
 */
public class TimeFormatter {

    /**
     * A post or comment time in epoch seconds: "HH:mm" today, yesterday, weekday, or the date.
     */
    public static String format(int epochSeconds) {
        return com.telvara.tatalib.util.TimeFormatter.formatSeconds(epochSeconds);
    }

    /**
     * A play position or duration in milliseconds as mm:ss.
     */
    public static String format(long durationMillis) {
        return TimeUtils.formatMillis(durationMillis);
    }

    public static String formatTime(int epochSeconds) {
        return com.telvara.tatalib.util.TimeFormatter.formatSeconds(epochSeconds);
    }

    /**
     * The day of a date relative to now (time today, "yesterday", weekday or date).
     */
    public static String formatDate(Date date) {
        return com.telvara.tatalib.util.TimeFormatter.formatRelativeDate(date);
    }
}
