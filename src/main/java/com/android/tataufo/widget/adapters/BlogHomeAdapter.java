/*
 * Binds a list of BlogItem objects to rows inflated from blog_home_item, filling each row's title
 * and publication-date text views. The list is read directly on every call, so it must not be
 * null.
 */
package com.android.tataufo.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.tataufo.R;
import com.android.tataufo.rss.BlogItem;

import java.util.List;

/**
 * The blog's articles: title and date of each.
 */
public class BlogHomeAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<BlogItem> list;

	public BlogHomeAdapter(Context context, List<BlogItem> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	/**
	 * Replaces the backing list without calling notifyDataSetChanged, so the caller must notify
	 * the adapter afterwards for the list view to redraw.
	 */
	public void setList(List<BlogItem> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a new row only when the list view has none to recycle; a recycled row already
		// holds both text views and only gets new text.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.blog_home_item, parent, false);
		}
		BlogItem item = list.get(position);
		((TextView) convertView.findViewById(R.id.blog_item_title)).setText(item.getTitle());
		((TextView) convertView.findViewById(R.id.blog_item_date)).setText(item.getPubDate());
		return convertView;
	}
}
