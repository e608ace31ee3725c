package com.talsavan.telvara.utility;

/**
 * The recommend page's log and message helpers: log() writes a debug line, show() tells the user
 * (a server's error text).
 */
public class LogUtil {

    private static final String TAG = "Recommend";

    public static void log(String msg) {
        com.telvara.tatalib.util.LogUtil.logDebug(TAG, msg);
    }

    public static void show(String msg) {
        ToastUtil.showShort(msg);
    }
}
