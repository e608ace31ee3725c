package com.android.tataufo.util;

/**
 * Reads the text behind a url (GET).
 */
public class HttpRequestUtil {
	public static String stringDataFromUrl(String url) {
		return RequestUtil.doHttpGet(url);
	}
}
