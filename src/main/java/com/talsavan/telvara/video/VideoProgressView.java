/*
 * Draws a horizontal progress bar with three layers. A white fill runs the measured width scaled
 * by progress over max. Black markers splitWidth pixels wide sit at each split x position. In
 * delete mode, a red span runs from the last split to the end of the fill. Nothing is drawn until
 * setMax gives a nonzero max, and setPro and setDeleteMode trigger a redraw but setMax does not.
 */
package com.talsavan.telvara.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.talsavan.telvara.R;

import java.util.ArrayList;
import java.util.List;

public class VideoProgressView extends View {

	/**
	 * Pixel x positions, not progress units, because onDraw uses them directly as rectangle left
	 * edges.
	 */
	private List<Integer> splitPoints = new ArrayList<Integer>();
	private Paint paint;
	private int max;
	private int progress;
	private int width;
	private int height;
	private boolean deleteMode;
	private float splitWidth;

	public VideoProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public VideoProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	private void initPaint() {
		paint = new Paint(Paint.DITHER_FLAG);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		// getDimension returns the resource already converted to pixels.
		splitWidth = getResources().getDimension(R.dimen.dp1);
	}

	public int getSplitCount() {
		int size = splitPoints.size();
		// A positive progress counts as one segment beyond the markers, so two splits with
		// progress 50 give 3.
		if (progress > 0) {
			return size + 1;
		}
		return size;
	}

	public int getCurrentPro() {
		return progress;
	}

	public void setDeleteMode(boolean deleteMode) {
		this.deleteMode = deleteMode;
		invalidate();
	}

	public void setMax(int max) {
		this.max = max;
	}

	public void setPro(int pro) {
		this.progress = pro;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		width = getMeasuredWidth();
		height = getMeasuredHeight();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// This return also guards the divisions by max below.
		if (max == 0)
			return;

		paint.setColor(Color.WHITE);
		// For example, progress 30, max 120 and width 400 fill from 0 to 100 pixels.
		canvas.drawRect(0, 0, 1.0f * progress / max * width, height, paint);

		paint.setColor(Color.BLACK);
		for (int s : splitPoints) {
			canvas.drawRect(s, 0, s + splitWidth, height, paint);
		}

		if (deleteMode) {
			paint.setColor(Color.RED);
			// With no splits the red span starts at 0 and covers the whole fill.
			int start = splitPoints.size() > 0 ? splitPoints.get(splitPoints.size() - 1) : 0;
			canvas.drawRect(start, 0, 1.0f * progress / max * width, height, paint);
		}
	}

}
