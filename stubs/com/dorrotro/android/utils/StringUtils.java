// Stand-in for the dorrotro XMPP client layer's com.dorrotro.android.utils.StringUtils:
// short time texts for lists.
package com.dorrotro.android.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class StringUtils {
	/**
	 * Today: "HH:mm"; this year: "MM-dd HH:mm"; else "yyyy-MM-dd".
	 */
	public static String getSmartTimeText(Date timeStamp) {
		if (timeStamp == null) {
			return "";
		}
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(timeStamp);
		String pattern;
		if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
				&& now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
			pattern = "HH:mm";
		} else if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
			pattern = "MM-dd HH:mm";
		} else {
			pattern = "yyyy-MM-dd";
		}
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(timeStamp);
	}

	public static String getActivityTime(Date timeStamp) {
		if (timeStamp == null) {
			return "";
		}
		return new SimpleDateFormat("MM月dd日 HH:mm", Locale.getDefault()).format(timeStamp);
	}
}
