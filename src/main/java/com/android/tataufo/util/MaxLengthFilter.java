package com.android.tataufo.util;

import android.text.InputFilter;
import android.widget.EditText;

/**
 * 长度限制: at most max characters of any kind.
 */
public class MaxLengthFilter extends InputFilter.LengthFilter {

	private final EditText editText;

	public MaxLengthFilter(EditText editText, int max) {
		super(max);
		this.editText = editText;
	}
}
