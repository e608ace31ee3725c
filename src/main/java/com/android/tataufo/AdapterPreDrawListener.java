/*
 * Runs before a notification row's first draw and uses that row's measured height to set how far
 * the swipe list's rows can slide left.
 */
package com.android.tataufo;

import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

/**
 * 首次预绘制时根据条目高度设置列表的左侧偏移
 */
class AdapterPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

	private final LinearLayout layout;
	final NotificationAdapter adapter;

	AdapterPreDrawListener(NotificationAdapter notificationAdapter,
			LinearLayout layout) {
		adapter = notificationAdapter;
		this.layout = layout;
	}

	@Override
	public boolean onPreDraw() {
		// The hasMeasured flag lives on the shared swipe list, so only the first row to reach this
		// point sets the offset. For example, a width of 1080 and a row height of 180 give an
		// offset of 900.
		if (adapter.activity.mySwipeListView.isHasMeasured() == false) {
			adapter.activity.height = layout.getMeasuredHeight();
			adapter.activity.mySwipeListView.setOffsetLeft(NotificationEditActivity.deviceWidth
					- adapter.activity.height);
			adapter.activity.mySwipeListView.setHasMeasured(true);
		}
		// The listener removes itself so it does not run again on every later frame, and returning
		// true lets this draw continue.
		layout.getViewTreeObserver().removeOnPreDrawListener(this);
		return true;
	}

}
