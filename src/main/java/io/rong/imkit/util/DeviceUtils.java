/*
 * Reports whether the device's API level, read once from SDK_INT into a public static field,
 * reaches Honeycomb or Lollipop.
 */
package io.rong.imkit.util;

import android.os.Build;

public class DeviceUtils {
	
	
	public static int API_LEVEL = android.os.Build.VERSION.SDK_INT;  
	private static final int LOLLIPOP = 21;

	/**如果运行设备大于等于3.0，则true，否则false**/
	public static boolean hasHoneycomb() {  
		return API_LEVEL >= Build.VERSION_CODES.HONEYCOMB;
	}
	
	/**如果运行设备大于等于5.0，则true，否则false**/
	public static boolean hasLollipop() {
		return API_LEVEL >= LOLLIPOP;
	}

}
