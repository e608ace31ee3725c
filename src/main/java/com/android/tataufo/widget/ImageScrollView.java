package com.android.tataufo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 首页横幅: a horizontally scrolling row of notice images. A notice's category says what a tap
 * opens: NEWS (the page inside the app) or LINK (the browser).
 */
public class ImageScrollView extends HorizontalScrollView {
	public static final String NEWS = "news";
	public static final String LINK = "link";

	public ImageScrollView(Context context) {
		super(context);
	}

	public ImageScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
