package com.android.tataufo.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

/**
 * 长度限制: at most max Chinese characters, where a character outside ASCII counts two and a
 * letter one (so twice as many letters fit). Input past the limit is cut.
 */
public class LengthInputFilter implements InputFilter {

	private final EditText editText;
	private final int max;

	public LengthInputFilter(EditText editText, int max) {
		this.editText = editText;
		this.max = max;
	}

	static int weight(CharSequence s, int start, int end) {
		int n = 0;
		for (int i = start; i < end; i++) {
			n += s.charAt(i) < 128 ? 1 : 2;
		}
		return n;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		int kept = weight(dest, 0, dstart) + weight(dest, dend, dest.length());
		int room = max * 2 - kept;
		int i = start;
		while (i < end && room - weight(source, i, i + 1) >= 0) {
			room -= weight(source, i, i + 1);
			i++;
		}
		if (i == end) {
			return null;
		}
		return source.subSequence(start, i);
	}
}
