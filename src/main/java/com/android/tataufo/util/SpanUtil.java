package com.android.tataufo.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * 高亮文字: prefix, then the value in the highlight colour, then suffix (either may be null).
 */
public class SpanUtil {

	private static final int HIGHLIGHT_COLOR = 0xFF2D9CF0;

	public static CharSequence highlight(CharSequence prefix, String value, String suffix) {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		if (prefix != null) {
			builder.append(prefix);
		}
		int start = builder.length();
		builder.append(value == null ? "" : value);
		builder.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (suffix != null) {
			builder.append(suffix);
		}
		return builder;
	}
}
