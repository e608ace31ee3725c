/*
 * Shows toast messages through one reused Toast created on first use with the application context.
 * Each call resolves the text, then shows it only when AppHelper.isMainThread() returns true;
 * calls from other threads are dropped.
 */
package com.talsavan.telvara.utility;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.talsavan.telvara.Application;

public class ToastUtil {
	// 全局Toast
	private static Toast toast;
	private static Handler handler;
	static {
		handler = new Handler(Looper.getMainLooper());
	}

	private static void show(String msg, int stringId, boolean longLength) {
		StringBuffer sb = new StringBuffer();
		// A non-empty msg wins; otherwise a positive stringId is looked up, and if both give
		// nothing no toast is shown.
		if (!TextUtils.isEmpty(msg)) {
			sb.append(msg);
		} else if (stringId > 0) {
			sb.append(Application.appContext.getString(stringId));
		}

		if (!TextUtils.isEmpty(sb) && AppHelper.isMainThread()) {
			if (toast == null) {
				toast = Toast.makeText(Application.appContext, sb,
						Toast.LENGTH_SHORT);
			}
			if (longLength) {
				toast.setDuration(Toast.LENGTH_LONG);
			} else {
				toast.setDuration(Toast.LENGTH_SHORT);
			}
			toast.setText(sb);
			toast.show();
		}
	}

	public static void showShort(final String msg) {
		show(msg, 0, false);
	}

	public static void showLong(final String msg) {
		show(msg, 0, true);
	}

	public static void showShort(final int stringId) {
		show("", stringId, false);
	}

	public static void showLong(final int stringId) {
		show("", stringId, true);
	}

}
