// Stand-in for Smack 3.x's org.jivesoftware.smack.util.StringUtils: random strings.
package org.jivesoftware.smack.util;

import java.util.Random;

public class StringUtils {
	private static final Random RANDOM = new Random();
	private static final char[] CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

	public static String randomString(int length) {
		if (length < 1) {
			return null;
		}
		char[] buf = new char[length];
		for (int i = 0; i < length; i++) {
			buf[i] = CHARS[RANDOM.nextInt(CHARS.length)];
		}
		return new String(buf);
	}
}
