/*
 * Vibrates through a Vibrator fetched once from the Application at class load.
 */
package com.talsavan.telvara.utility;

import android.app.Service;
import android.os.Vibrator;

import com.talsavan.telvara.Application;

public class VibrateUtil {

	private static Vibrator vibrator;
	static {
		vibrator = (Vibrator) Application.getInstance().getSystemService(
				Service.VIBRATOR_SERVICE);
	}

	/**
	 * 震动milliseconds毫秒
	 * 
	 * @param milliseconds
	 *            毫秒
	 * */
	public static void vibrate(int milliseconds) {
		vibrator.vibrate(milliseconds);
	}

	private static long lastVibrateTime;
	public static void vibrateOnce() {
		// Throttles to one 200 ms pulse per second: lastVibrateTime starts at 0, so the first call
		// always vibrates, and a call 800 ms later is ignored.
		if (System.currentTimeMillis() - lastVibrateTime > 1000) { // 短时间内重复震动去掉
			lastVibrateTime = System.currentTimeMillis();
			vibrate(200); // 震动200ms
		}
	}
}
