package com.android.tataufo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list whose rows carry an action button at their right end; the button's width is the same
 * for every row (80dp).
 */
public class SwipeListView extends ListView {

	private final int rightViewWidth;

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		rightViewWidth = (int) (80 * context.getResources().getDisplayMetrics().density);
	}

	public int getRightViewWidth() {
		return rightViewWidth;
	}
}
