package com.android.tataufo.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式
 */
public class DateUtils {
	/** "yyyy-MM-dd HH:mm" */
	public static String format(Date date) {
		return date == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
	}

	/** "yyyy-MM-dd" */
	public static String formatDate(Date date) {
		return date == null ? "" : new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
	}

	/**
	 * 相对时间: "刚刚", "n分钟前", "n小时前", then "MM-dd HH:mm" this year, else "yyyy-MM-dd".
	 */
	public static String formatTime(Date date) {
		if (date == null) {
			return "";
		}
		long diff = System.currentTimeMillis() - date.getTime();
		if (diff >= 0 && diff < 60 * 1000L) {
			return "刚刚";
		}
		if (diff >= 0 && diff < 60 * 60 * 1000L) {
			return diff / (60 * 1000L) + "分钟前";
		}
		if (diff >= 0 && diff < 24 * 60 * 60 * 1000L) {
			return diff / (60 * 60 * 1000L) + "小时前";
		}
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
			return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
		}
		return formatDate(date);
	}

	/** n random letters and digits. */
	public static String randomString(int n) {
		String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
		java.util.Random random = new java.util.Random();
		StringBuilder sb = new StringBuilder(n);
		for (int i = 0; i < n; i++) {
			sb.append(chars.charAt(random.nextInt(chars.length())));
		}
		return sb.toString();
	}

	/** prefix + name + suffix. */
	public static CharSequence buildMessage(String prefix, String name, String suffix, android.content.Context context) {
		return prefix + name + suffix;
	}

	/** prefix + name + suffix, the name in the colour colorRes. */
	public static CharSequence buildColoredMessage(String prefix, String name, String suffix,
			android.content.Context context, int colorRes) {
		android.text.SpannableString text = new android.text.SpannableString(prefix + name + suffix);
		text.setSpan(new android.text.style.ForegroundColorSpan(context.getResources().getColor(colorRes)),
				prefix.length(), prefix.length() + String.valueOf(name).length(), 0);
		return text;
	}

	/** The three parts joined, null parts as empty. */
	public static String concat(String prefix, String text, String suffix) {
		return (prefix == null ? "" : prefix) + (text == null ? "" : text) + (suffix == null ? "" : suffix);
	}
}
