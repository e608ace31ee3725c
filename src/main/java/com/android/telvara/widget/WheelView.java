/*
 * Draws a vertical picker from an ArrayWheelAdapter's item texts, centred on currentItem. Each row
 * is twice the adapter's text size, and two grey lines frame the middle row. During a drag a pixel
 * offset is kept, and each half row of travel steps currentItem by one through setCurrentItem.
 * setCurrentItem clamps the index and tells change listeners only when the index really changes.
 * Scroll listeners hear a start once movement passes a quarter row, and hear the end on release. A
 * release without that much movement counts as a tap on the row under the finger.
 */
package com.android.telvara.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.android.tataufo.widget.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器: shows visibleItems rows of its adapter around the current item; dragging moves the
 * current item, a tap on a row selects it. Changing and scrolling listeners are told.
 */
public class WheelView extends View {
	private ArrayWheelAdapter<?> adapter;
	private int currentItem;
	private int visibleItems = 5;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private float lastY;
	private float downY;
	private float offset;
	private boolean scrolling;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(Color.LTGRAY);
	}

	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		// When a new adapter has fewer items, currentItem is pulled to its last index, or to 0
		// when the adapter is empty.
		if (currentItem >= getItemsCount()) {
			currentItem = Math.max(0, getItemsCount() - 1);
		}
		requestLayout();
		invalidate();
	}

	public ArrayWheelAdapter<?> getViewAdapter() {
		return adapter;
	}

	public void setVisibleItems(int count) {
		visibleItems = Math.max(1, count);
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		// Clamps the index: with 10 items, -3 becomes 0 and 12 becomes 9. An empty adapter leaves
		// currentItem untouched.
		index = Math.max(0, Math.min(count - 1, index));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			// Iterates over a copy, so a listener may add or remove listeners during its callback.
			for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners)) {
				l.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void removeScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.remove(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private float itemHeight() {
		float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
				adapter == null ? ArrayWheelAdapter.DEFAULT_TEXT_SIZE : adapter.getTextSize(),
				getResources().getDisplayMetrics());
		// For example, 16sp at density 2 gives 32px text and 64px rows.
		return size * 2f;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) (itemHeight() * visibleItems);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float h = itemHeight();
		float centerY = getHeight() / 2f;
		textPaint.setTextSize(h / 2f);
		// Draws one extra row past each edge so rows that are partly scrolled in still appear.
		// With 5 visible items, i runs from -3 to 3.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			CharSequence text = adapter == null ? null : adapter.getItemText(index);
			if (text == null) {
				continue;
			}
			float y = centerY + i * h + offset;
			textPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			// The text size is h/2, so a baseline h/4 below the row centre roughly centres the
			// glyphs in the row.
			canvas.drawText(text.toString(), getWidth() / 2f, y + h / 4f, textPaint);
		}
		canvas.drawLine(0, centerY - h / 2f, getWidth(), centerY - h / 2f, linePaint);
		canvas.drawLine(0, centerY + h / 2f, getWidth(), centerY + h / 2f, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		float h = itemHeight();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = downY = event.getY();
			// Stops a parent scroll container from taking over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!scrolling) {
				// Movement under a quarter row is ignored; with 64px rows that is 16px.
				if (Math.abs(event.getY() - downY) < h / 4f) {
					return true;
				}
				scrolling = true;
				for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
					l.onScrollingStarted(this);
				}
			}
			offset += event.getY() - lastY;
			lastY = event.getY();
			// Each half row of offset uses up one row. Dragging down 100px with 64px rows goes
			// 100→36 (one item up) and then 36→-28 (a second item up). At the first item the loop
			// stops and the offset keeps growing.
			while (offset > h / 2f && currentItem > 0) {
				offset -= h;
				setCurrentItem(currentItem - 1);
			}
			while (offset < -h / 2f && currentItem < getItemsCount() - 1) {
				offset += h;
				setCurrentItem(currentItem + 1);
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Resetting the offset snaps the rows back into their slots.
			offset = 0;
			if (scrolling) {
				scrolling = false;
				for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
					l.onScrollingFinished(this);
				}
			} else if (Math.abs(event.getY() - downY) < h / 4f) {
				// Rows are counted from the middle row's top edge. With a 320px view and 64px rows
				// that edge is at 128, so a tap at y=20 gives floor(-108/64) = -2, two rows above
				// the current one.
				int rows = (int) Math.floor((event.getY() - (getHeight() / 2f - h / 2f)) / h);
				int target = currentItem + rows;
				// Taps beyond either end are ignored. A tap on the middle row gives 0 rows and
				// still tells click listeners.
				if (target >= 0 && target < getItemsCount()) {
					setCurrentItem(target);
					for (OnWheelClickedListener l : new ArrayList<OnWheelClickedListener>(clickingListeners)) {
						l.onItemClicked(this, target);
					}
				}
			}
			invalidate();
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
