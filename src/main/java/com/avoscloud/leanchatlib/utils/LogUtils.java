/*
 * Wraps Android's Log: debug and info output depend on the mutable debugEnabled flag, while
 * exceptions are logged regardless.
 */
package com.avoscloud.leanchatlib.utils;

import android.util.Log;

/**
 * 聊天库的日志，debug 关闭时只打错误
 */
public class LogUtils {
    public static final String TAG = "leanchatlib";
    public static boolean debugEnabled = true;

    public static void d(String tag, String msg) {
        if (debugEnabled) {
            // A null message is replaced by the text null, since Android's Log refuses null
            // messages.
            Log.d(tag, msg == null ? "null" : msg);
        }
    }

    public static void i(String msg) {
        if (debugEnabled) {
            Log.i(TAG, msg == null ? "null" : msg);
        }
    }

    public static void logException(Throwable e) {
        if (e != null) {
            Log.e(TAG, "exception", e);
        }
    }
}
