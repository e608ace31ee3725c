package com.android.tataufo.util;

import android.os.Handler;

/**
 * Handler 工具
 */
public class HandlerUtils {

	/** Runs task on handler's thread after delayMillis; a null handler does nothing. */
	public static boolean postDelayed(Handler handler, long delayMillis, Runnable task) {
		if (handler == null || task == null) {
			return false;
		}
		return handler.postDelayed(task, delayMillis);
	}
}
