package com.telvara.tatalib.util;

import android.util.Log;

/**
 * Writes a usage trace (what a screen loaded or which gesture fired) to the log under a tag.
 */
public class AnalyticsLog {

    public static boolean enabled = true;

    public static void log(String tag, String msg) {
        if (enabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }
}
