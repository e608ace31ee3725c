package com.android.tataufo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A scrolling input inside a scrolling page: while it is touched, the outer page does not take
 * the vertical drags, so the input's own text scrolls.
 */
public class DblVerScrollView extends ScrollView {

	public ScrollView outerScrollView;

	public DblVerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (outerScrollView != null) {
			outerScrollView.requestDisallowInterceptTouchEvent(ev.getAction() != MotionEvent.ACTION_UP
					&& ev.getAction() != MotionEvent.ACTION_CANCEL);
		}
		return super.onInterceptTouchEvent(ev);
	}
}
