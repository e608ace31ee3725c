package com.android.tataufo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;

import com.android.tataufo.widget.swipelistview.BaseSwipeListViewListener;

/**
 * 可左滑的下拉刷新列表: a row's front view slides left to show the actions behind it
 * (SWIPE_MODE_LEFT); a tap on a closed row is reported as onClickFrontView with its list position,
 * header included (FriendListActivity reads friends.get(position - 1)).
 */
public class MySwipeListView extends MyListView {
	public static final int SWIPE_MODE_NONE = 0;
	public static final int SWIPE_MODE_BOTH = 1;
	public static final int SWIPE_MODE_RIGHT = 2;
	public static final int SWIPE_MODE_LEFT = 3;
	public static final int SWIPE_ACTION_REVEAL = 0;
	public static final int SWIPE_ACTION_DISMISS = 1;

	private BaseSwipeListViewListener swipeListener;
	private int swipeMode = SWIPE_MODE_LEFT;
	private int swipeActionLeft = SWIPE_ACTION_REVEAL;
	private long animationTime = 200;
	private float offsetLeft;
	private boolean openOnLongPress;
	private boolean hasMeasured;
	private final int touchSlop;
	private float downX;
	private int downPosition = INVALID_POSITION;
	private View openedFront;
	private int openedPosition = INVALID_POSITION;

	public MySwipeListView(Context context) {
		this(context, null);
	}

	public MySwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (openedPosition != INVALID_POSITION) {
					closeOpenedItems();
				} else if (swipeListener != null) {
					swipeListener.onClickFrontView(position);
				}
			}
		});
	}

	public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
		this.swipeListener = listener;
	}

	public void setSwipeMode(int swipeMode) {
		this.swipeMode = swipeMode;
	}

	public void setSwipeActionLeft(int swipeActionLeft) {
		this.swipeActionLeft = swipeActionLeft;
	}

	public void setAnimationTime(int animationTime) {
		this.animationTime = animationTime;
	}

	public void setOffsetLeft(int offsetLeft) {
		this.offsetLeft = offsetLeft;
	}

	public void setSwipeOpenOnLongPress(boolean openOnLongPress) {
		this.openOnLongPress = openOnLongPress;
	}

	public boolean isHasMeasured() {
		return hasMeasured;
	}

	public void setHasMeasured(boolean hasMeasured) {
		this.hasMeasured = hasMeasured;
	}

	public void closeOpenedItems() {
		if (openedFront != null) {
			openedFront.animate().translationX(0).setDuration(animationTime).start();
			int position = openedPosition;
			openedFront = null;
			openedPosition = INVALID_POSITION;
			if (swipeListener != null) {
				swipeListener.onClosed(position, false);
			}
		}
	}

	/** A closed row's front view covers its back view: a touch there is the row's, only an opened row's back view takes one. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev) || swipeMode != SWIPE_MODE_NONE && ev.getAction() == MotionEvent.ACTION_DOWN
				&& pointToPosition((int) ev.getX(), (int) ev.getY()) - getHeaderViewsCount() != openedPosition;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (swipeMode == SWIPE_MODE_NONE) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
			break;
		case MotionEvent.ACTION_UP:
			float dx = ev.getX() - downX;
			if (downPosition != INVALID_POSITION && Math.abs(dx) > touchSlop * 4) {
				if (dx < 0 && (swipeMode == SWIPE_MODE_LEFT || swipeMode == SWIPE_MODE_BOTH)) {
					openLeft(downPosition);
					return cancelPress(ev);
				} else if (dx > 0) {
					closeOpenedItems();
					return cancelPress(ev);
				}
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	private boolean cancelPress(MotionEvent ev) {
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
		return true;
	}

	private void openLeft(int position) {
		closeOpenedItems();
		View row = getChildAt(position - getFirstVisiblePosition());
		if (row == null) {
			return;
		}
		int itemPosition = position - getHeaderViewsCount();
		if (swipeActionLeft == SWIPE_ACTION_DISMISS) {
			if (swipeListener != null) {
				swipeListener.onDismiss(new int[] { itemPosition });
			}
			return;
		}
		View front = row;
		if (row instanceof android.view.ViewGroup && ((android.view.ViewGroup) row).getChildCount() > 1) {
			front = ((android.view.ViewGroup) row).getChildAt(((android.view.ViewGroup) row).getChildCount() - 1);
		}
		float distance = offsetLeft > 0 ? row.getWidth() - offsetLeft : row.getWidth() / 3f;
		front.animate().translationX(-distance).setDuration(animationTime).start();
		openedFront = front;
		openedPosition = itemPosition;
		if (swipeListener != null) {
			swipeListener.onOpened(itemPosition, false);
		}
	}
}
