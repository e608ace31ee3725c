/*
 * Shows each discussion's title in a row inflated from the layout resource passed in. That
 * layout's root must be a TextView because the row is cast to one.
 */
package com.android.tataufo.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import com.android.telvara.model.Discussion1;
import java.util.List;

/**
 * 帖子列表: one row per discussion (its title), in the row layout given.
 */
public class ListDiscussionAdapter extends BaseAdapter {

	private final Context context;
	private final List<Discussion1> data;
	private final int itemLayout;

	public ListDiscussionAdapter(Context context, List<Discussion1> data, int itemLayout) {
		this.context = context;
		this.data = data;
		this.itemLayout = itemLayout;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Discussion1 item = data.get(position);
		// A recycled view is reused only if it is a TextView; otherwise a new row is inflated, and
		// the cast throws ClassCastException if the layout's root is some other view.
		TextView view = convertView instanceof TextView ? (TextView) convertView
				: (TextView) LayoutInflater.from(context).inflate(itemLayout, parent, false);
		view.setText(item.getTitle());
		return view;
	}
}
