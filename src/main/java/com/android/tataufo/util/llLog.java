package com.android.tataufo.util;

import android.util.Log;

/**
 * 调试日志
 */
public class llLog {
	public static boolean enabled = true;

	public static void d(String tag, String msg) {
		if (enabled) {
			Log.d(tag, msg == null ? "null" : msg);
		}
	}
}
