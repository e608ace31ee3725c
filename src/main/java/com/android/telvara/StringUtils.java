package com.android.telvara;

/**
 * 字符串判断: whether a view's tag is a number (the rows that are no list item carry one).
 */
public class StringUtils {

	public static boolean isNumberString(Object value) {
		return value != null && value.toString().matches("-?\\d+");
	}
}
