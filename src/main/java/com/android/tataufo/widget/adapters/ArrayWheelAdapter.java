package com.android.tataufo.widget.adapters;

import android.content.Context;

/**
 * 滚轮的数组适配器: the items of a WheelView, shown as text.
 */
public class ArrayWheelAdapter<T> {
	public static final int DEFAULT_TEXT_SIZE = 18;

	private final Context context;
	private final T[] items;
	private int textSize = DEFAULT_TEXT_SIZE;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	public Context getContext() {
		return context;
	}

	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}

	public CharSequence getItemText(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		T item = items[index];
		return item instanceof CharSequence ? (CharSequence) item : String.valueOf(item);
	}

	/** sp */
	public int getTextSize() {
		return textSize;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}
}
