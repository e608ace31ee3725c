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

	/** "yyyy-MM-dd" read as milliseconds since 1970 (local time), 0 when it cannot be read. */
	public static long parseDate(String date) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date).getTime();
		} catch (java.text.ParseException e) {
			return 0;
		}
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

	/**
	 * 注册日期 for the homepages' footer: "yyyyddMM月", 9 characters (year, then day, then month and 月),
	 * e.g. 2014-05-21 gives "20142105月"; "" for null.
	 */
	public static String formatRegisterDate(Date date) {
		return date == null ? "" : new SimpleDateFormat("yyyyddMM月", Locale.CHINA).format(date);
	}

	/**
	 * The full-size picture urls of photo paths on the image server (their "thumbnail" part becomes
	 * "normal"); null for null.
	 */
	public static java.util.List<String> toFullSizeUrls(java.util.List<String> paths) {
		if (paths == null) {
			return null;
		}
		java.util.List<String> urls = new java.util.ArrayList<String>();
		for (String path : paths) {
			urls.add(AppConfig.imageHost + "/" + path.replaceFirst("thumbnail", "normal"));
		}
		return urls;
	}

	/** The time of date (read with pattern) in seconds since 1970, 0 when it cannot be read. */
	public static int toTimestamp(String date, String pattern) {
		try {
			return (int) (new java.text.SimpleDateFormat(pattern).parse(date).getTime() / 1000);
		} catch (java.text.ParseException e) {
			return 0;
		}
	}

	/** prefix + value + suffix for the view, the value drawn extraDp larger than the view's text. */
	public static CharSequence buildSummaryText(android.content.Context context, android.widget.TextView view,
			String prefix, String value, String suffix, int extraDp) {
		android.text.SpannableString text = new android.text.SpannableString(prefix + value + suffix);
		int size = (int) (view.getTextSize() + extraDp * context.getResources().getDisplayMetrics().density);
		text.setSpan(new android.text.style.AbsoluteSizeSpan(size), prefix.length(), prefix.length() + value.length(), 0);
		return text;
	}

	/** The day line of the check-in calendar ("day/" + month + info), the month drawn extraDp larger. */
	public static CharSequence buildDayInfoText(android.content.Context context, android.widget.TextView view,
			String day, String month, String info, int extraDp) {
		return buildSummaryText(context, view, day, month, info, extraDp);
	}

	/** 社团访问量: today's and all visits side by side. */
	public static String formatAccessNumber(android.content.Context context, int dayNumber, int allNumber) {
		return "今日访问 " + dayNumber + " · 总访问 " + allNumber;
	}

	/** Whole days from now until date (negative for a date already past). */
	public static long daysFromNow(Date date) {
		return (date.getTime() - System.currentTimeMillis()) / (24L * 60 * 60 * 1000);
	}
}
