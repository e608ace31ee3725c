/*
 * Lets a user drag a RelativeLayout with a finger and treats a short tap as a click. On a touch
 * down, onTouchEvent stores the raw point; on each move it shifts the view by the raw delta since
 * the previous event, optionally clamped to the screen size taken at init and limited by per-axis
 * locks. On release it calls its own stored listener when the finger ended within 10 px of the
 * down point on both axes. Click listener and clickable state are kept in local fields, not handed
 * to View.
 */
package com.avoscloud.leanchatlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.telvara.tatalib.util.DeviceUtils;

/**
 * 可滑动，可点击的RelativeLayout
 *
 */
public class MoveRelativeLayout extends RelativeLayout {

	/**
	 * Shadows View's own flag; the setClickable override never calls super.
	 */
	private boolean clickable = true;
	private int windowWidth, windowHeight;
	private boolean slideble = true;
	private boolean haveBound = true;
	private boolean lockX = false;
	private boolean lockY = false;
	/**
	 * firstX/firstY keep the down point for the tap test, while downX/downY advance on every move.
	 */
	private float firstX;
	private float firstY;
	// 按下位置X坐标
	private float downX;
	// 按下位置Y坐标
	private float downY;
	private OnClickListener listener;

	public MoveRelativeLayout(Context context) {
		super(context);
		init(context);
	}

	public MoveRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MoveRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setFocusable(true);
		setFocusableInTouchMode(true);
		this.requestFocus();

		windowWidth = DeviceUtils.getScreenWidth(context);
		windowHeight = DeviceUtils.getScreenHeight(context);
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		listener = l;
	}

	@Override
	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}

	public void setSlideble(boolean slideble) {
		this.slideble = slideble;
	}

	public void setHaveBound(boolean haveBound) {
		this.haveBound = haveBound;
	}

	public void setLockX(boolean lockX) {
		this.lockX = lockX;
	}

	public void setLockY(boolean lockY) {
		this.lockY = lockY;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				firstX = downX = ev.getRawX();
				firstY = downY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (slideble) {
					float currentX = ev.getRawX();
					float currentY = ev.getRawY();
					// Example: a view at x 100 with the finger moving from rawX 300 to 320 gives
					// moveX 120.
					float moveX = currentX - downX + getX();
					float moveY = currentY - downY + getY();
					if (haveBound) {
						moveX = moveX < 0 ? 0 : moveX;
						// Example: screen width 1080 and view width 200 keep x within 0..880.
						moveX = moveX > windowWidth - getWidth() ? windowWidth - getWidth() : moveX;
						moveY = moveY < 0 ? 0 : moveY;
						moveY = moveY > windowHeight - getHeight() ? windowHeight - getHeight() : moveY;
					}
					// A locked axis is not moved, but downX/downY still advance, so motion along
					// it is discarded.
					if (!lockX) {
						setX(moveX);
					}
					if (!lockY) {
						setY(moveY);
					}
					downX = currentX;
					downY = currentY;
				}
				break;
			case MotionEvent.ACTION_UP:
				float moveX = ev.getRawX();
				float moveY = ev.getRawY();
				// A release counts as a click only if the total movement is under 10 px on both
				// axes.
				if (Math.abs(moveX - firstX) < 10 && Math.abs(moveY - firstY) < 10) {
					if (clickable && listener != null) {
						listener.onClick(this);
					}
				}
			default:
				break;
		}
		// Consuming every event keeps the later MOVE and UP events of the gesture coming to this
		// view.
		return true;
	}

	/**
	 * Moves by the offset of the given raw point from the last reference point, without bounds or
	 * locks, and makes it the new reference, so a drag can be continued from code.
	 */
	public void forceMove(float moveX, float moveY) {
		float newX = moveX - downX + getX();
		float newY = moveY - downY + getY();
		setX(newX);
		setY(newY);
		downX = moveX;
		downY = moveY;
	}
}
