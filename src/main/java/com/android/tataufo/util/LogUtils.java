/*
 * Writes debug or error log lines only while the shared enabled flag is true, and print, d and
 * debug all route to log.
 */
package com.android.tataufo.util;

import android.util.Log;

/**
 * 日志
 */
public class LogUtils {
	public static boolean enabled = true;

	public static void log(String tag, String msg) {
		if (enabled) {
			// String.valueOf turns a null message into the text "null".
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void print(String tag, String msg) {
		log(tag, msg);
	}

	public static void d(String tag, String msg) {
		log(tag, msg);
	}

	public static void debug(String tag, String msg) {
		log(tag, msg);
	}

	public static void error(String tag, String msg) {
		if (enabled) {
			Log.e(tag, String.valueOf(msg));
		}
	}
}
