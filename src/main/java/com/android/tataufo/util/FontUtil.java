package com.android.tataufo.util;

import android.widget.TextView;

/**
 * 字体样式: bold, normal or underlined text (the paint's flags; null views are ignored).
 */
public class FontUtil {

	public static void setBold(TextView view) {
		if (view != null) {
			view.getPaint().setFakeBoldText(true);
		}
	}

	public static void setNormal(TextView view) {
		if (view != null) {
			view.getPaint().setFakeBoldText(false);
		}
	}

	public static void setUnderline(TextView view) {
		if (view != null) {
			view.getPaint().setUnderlineText(true);
		}
	}
}
