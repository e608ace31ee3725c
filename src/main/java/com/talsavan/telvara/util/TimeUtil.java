package com.talsavan.telvara.util;

/**
 * Post, comment and notification times (epoch seconds) relative to now.
 */
public class TimeUtil {

    public static String formatTime(int epochSeconds) {
        return com.telvara.tatalib.util.TimeFormatter.formatSeconds(epochSeconds);
    }
}
