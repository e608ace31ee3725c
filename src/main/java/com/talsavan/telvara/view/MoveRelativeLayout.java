/*
 * Lets the user drag this layout around by touch while keeping it within the screen bounds, and
 * reports short taps as clicks. onTouchEvent records the press point, moves the view by each
 * raw-coordinate delta, and on release calls the stored listener only if the finger moved less
 * than 10 pixels on each axis. setClickable and setOnClickListener are overridden to feed this
 * path, and setSlideble turns dragging off.
 */
package com.talsavan.telvara.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.telvara.tatalib.util.DeviceUtils;

public class MoveRelativeLayout extends RelativeLayout {
	private float lastX;
	private float lastY;
	private float downX;
	private float downY;
	private int screenWidth;
	private int screenHeight;
	private OnClickListener clickListener;
	// 用来判断 当前view是否可以点击
	private boolean clickable = true;
	private boolean slideable = true;

	public MoveRelativeLayout(Context context) {
		super(context);
		init();
	}

	public MoveRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MoveRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setFocusable(true);
		setFocusableInTouchMode(true);
		this.requestFocus();
		// Screen size is read once here and later used to clamp the position.
		screenWidth = DeviceUtils.getScreenWidth(getContext());
		screenHeight = DeviceUtils.getScreenHeight(getContext());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float currX;
		float currY;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			currX = event.getRawX();
			currY = event.getRawY();
			downX = lastX = currX;
			downY = lastY = currY;
			break;
		case MotionEvent.ACTION_MOVE:
			if(slideable){
				currX = event.getRawX();
				currY = event.getRawY();
				// Raw coordinates are measured from the screen, so the delta stays correct while
				// the view moves: last 100, now 130 and view x 50 gives 80.
				float x = currX - lastX + getX();
				float y = currY - lastY + getY();
				if (x < 0) {
					x = 0;
				}
				// Keeps the right edge on screen: a screen width of 1080 and a view width of 200
				// cap x at 880.
				if (x > screenWidth - getWidth()) {
					x = screenWidth - getWidth();
				}
				if (y < 0) {
					y = 0;
				}
				if (y > screenHeight - getHeight()) {
					y = screenHeight - getHeight();
				}
				setX(x);
				setY(y);
				lastX = currX;
				lastY = currY;
			}
			break;
		case MotionEvent.ACTION_UP:
			currX = event.getRawX();
			currY = event.getRawY();
			if (Math.abs(currX - downX) < 10 && Math.abs(currY - downY) < 10 && clickable && clickListener != null) {
				clickListener.onClick(this);
			}
			break;
		default:
			break;
		}

		// Consumes every event so the whole drag and tap sequence reaches this view.
		return true;
	}

	@Override
	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		clickListener = l;
	}

	public void setSlideble(boolean slideable) {
		this.slideable = slideable;
	}

}
