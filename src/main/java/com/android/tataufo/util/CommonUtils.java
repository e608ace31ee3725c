package com.android.tataufo.util;

import android.content.Context;

/**
 * 常用判断与初始化
 */
public class CommonUtils {
	public static boolean isEmpty(CharSequence text) {
		return text == null || text.length() == 0;
	}

	public static boolean isNotEmpty(CharSequence text) {
		return !isEmpty(text);
	}

	/**
	 * Index of value in values, or -1.
	 */
	public static int findIndex(String value, String[] values) {
		if (value == null || values == null) {
			return -1;
		}
		for (int i = 0; i < values.length; i++) {
			if (value.equals(values[i])) {
				return i;
			}
		}
		return -1;
	}

	public static int getVersionCode(Context context) {
		return Util.getVersion(context);
	}

	public static String getVersionName(Context context) {
		return Util.getVersionName(context);
	}

	/**
	 * 主进程初始化: screen density for the layouts that scale by it.
	 */
	public static void initMainProcess(Context context) {
		Util.screenDense = context.getResources().getDisplayMetrics().density;
	}
}
