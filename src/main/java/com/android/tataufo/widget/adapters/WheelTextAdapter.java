package com.android.tataufo.widget.adapters;

import android.content.Context;

/**
 * 滚轮的文字适配器: the texts of a WheelView (the hometown picker's provinces and cities).
 */
public class WheelTextAdapter<T> extends ArrayWheelAdapter<T> {

	public WheelTextAdapter(Context context, T[] items) {
		super(context, items);
	}
}
