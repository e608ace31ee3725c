// Stand-in for Weex's com.taobao.weex.utils.WXLogUtils: error logging to logcat.
package com.taobao.weex.utils;

import android.util.Log;

public class WXLogUtils {
    private static final String TAG = "weex";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, Throwable e) {
        Log.e(TAG, tag, e);
    }
}
