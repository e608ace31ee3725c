/*
 * Subclasses override only the swipe, click and dismiss events they care about and inherit empty
 * bodies for the rest.
 */
package com.android.tataufo.widget.swipelistview;

/**
 * 滑动列表的回调: every method does nothing unless overridden.
 */
public class BaseSwipeListViewListener {
	public void onOpened(int position, boolean toRight) {
	}

	public void onClosed(int position, boolean fromRight) {
	}

	public void onClickFrontView(int position) {
	}

	public void onClickBackView(int position) {
	}

	public void onDismiss(int[] reverseSortedPositions) {
	}
}
