package com.android.tataufo.widget.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.ArrayList;

/**
 * A list of rows that each show one picture and one line of text; subclasses say which of the item's fields they are.
 * The rows are the list as it stood at construction or the last notifyDataSetChanged: a worker that changes the list
 * on its own thread and notifies later changes no row in between.
 */
public abstract class PictureRowAdapter<T> extends BaseAdapter {

	private final Context context;
	private final ArrayList<T> source;
	private ArrayList<T> data;
	private final ImageLoader imageLoader;

	protected PictureRowAdapter(Context context, ArrayList<T> data, ImageLoader imageLoader) {
		this.context = context;
		this.source = data;
		this.data = data == null ? null : new ArrayList<T>(data);
		this.imageLoader = imageLoader;
	}

	protected abstract String textOf(T item);

	protected abstract String pictureOf(T item);

	@Override
	public void notifyDataSetChanged() {
		data = source == null ? null : new ArrayList<T>(source);
		super.notifyDataSetChanged();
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
		T item = data.get(position);
		LinearLayout row;
		ImageView image;
		TextView text;
		if (convertView instanceof LinearLayout) {
			row = (LinearLayout) convertView;
			image = (ImageView) row.getChildAt(0);
			text = (TextView) row.getChildAt(1);
		} else {
			row = new LinearLayout(context);
			row.setPadding(16, 16, 16, 16);
			image = new ImageView(context);
			text = new TextView(context);
			row.addView(image, new LinearLayout.LayoutParams(96, 96));
			row.addView(text);
		}
		text.setText(textOf(item));
		String url = pictureOf(item);
		if (url != null && imageLoader != null && imageLoader.isInited())
			imageLoader.displayImage(url, image);
		return row;
	}
}
