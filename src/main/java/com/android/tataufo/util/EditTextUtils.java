package com.android.tataufo.util;

import android.widget.EditText;

/**
 * 输入框的小工具
 */
public class EditTextUtils {

	/** Puts the cursor after the last character of the field. */
	public static void moveCursorToEnd(EditText edit) {
		edit.setSelection(edit.getText().length());
	}
}
