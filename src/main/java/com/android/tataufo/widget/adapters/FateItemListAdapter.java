/*
 * Shows a list of strings, one per row, using the platform's single-line row or, when checkable is
 * set, its checked row.
 */
package com.android.tataufo.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 换一个缘分的条件值: one text row per value; with checkable the rows carry a check mark.
 */
public class FateItemListAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<String> items;
	private final boolean checkable;

	public FateItemListAdapter(Context context, ArrayList<String> items, boolean checkable) {
		this.context = context;
		this.items = items;
		this.checkable = checkable;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The layout depends only on checkable, which is final, so recycled rows always have
			// the matching kind. Both layouts have a TextView as their root, which the cast below
			// relies on.
			convertView = LayoutInflater.from(context).inflate(checkable ? android.R.layout.simple_list_item_checked
					: android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(items.get(position));
		return convertView;
	}
}
