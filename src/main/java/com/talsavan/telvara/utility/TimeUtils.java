/*
 * Converts calendar fields to epoch milliseconds and formats durations as zero-padded minutes and
 * seconds.
 */
package com.talsavan.telvara.utility;

import java.util.Calendar;

public class TimeUtils {
    public static long toTimeMillis(int year, int monthOfYear,
                                      int dayOfMonth, int hourOfDay, int minute, int second) {
        Calendar c = Calendar.getInstance();
        // Calendar months are zero-based, so monthOfYear is taken as 1 to 12 and shifted; the
        // default time zone applies, and the millisecond field keeps the current time's value.
        c.set(year, monthOfYear - 1, dayOfMonth, hourOfDay, minute, second);
        return c.getTimeInMillis();
    }

    public static String formatMillis(long millis) {
        String time;
        if (millis < 0) {
            time = "";
        } else {
            int allSeconds = (int) (millis / 1000);
            // Whole hours are dropped: 3,725,000 ms gives 3725 s, so tmp is 62, minutes 2, seconds
            // 5, and the result is 02:05.
            int tmp = allSeconds / 60;
            int seconds = allSeconds % 60;
            int minutes = tmp % 60;

            String ms = String.valueOf(minutes);
            String ss = String.valueOf(seconds);

            if (minutes < 10)
                ms = "0" + ms;
            if (seconds < 10)
                ss = "0" + ss;

            time = ms + ":" + ss;
        }

        return time;
    }

    /**
     * Same hour-dropping mm:ss formatting as formatMillis, taking whole seconds.
     */
    public static String formatSeconds(int allSeconds) {
        int tmp = allSeconds / 60;
        int seconds = allSeconds % 60;
        int minutes = tmp % 60;

        String ms = String.valueOf(minutes);
        String ss = String.valueOf(seconds);

        if (minutes < 10)
            ms = "0" + ms;
        if (seconds < 10)
            ss = "0" + ss;

        return ms + ":" + ss;
    }

    public static int currentSeconds() {
        return (int) (System.currentTimeMillis() / 1000);
    }
}
