/*
 * Shows each item as a square, center-cropped image in a grid, a quarter of the screen width on
 * each side. Subclasses supply only the item's path. The url is the configured image base url,
 * then a slash, then that path. The ImageLoader singleton loads that url into the view.
 */
package com.android.tataufo.widget.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.tataufo.util.AppConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * A grid of square pictures, one an item, each from its path on the image server (the homepages'
 * gallery and timeline photo grids).
 */
public abstract class SquarePictureAdapter<T> extends BaseAdapter {

	private final Context context;
	private final List<T> items;

	protected SquarePictureAdapter(Context context, List<T> items) {
		this.context = context;
		this.items = items;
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
		// A recycled view is cast straight to ImageView, which holds because this adapter only
		// ever returns image views.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Example: on a screen 1080 pixels wide each cell is 270 by 270. The size is set only
			// when the view is created, so a recycled view keeps its first size.
			int size = context.getResources().getDisplayMetrics().widthPixels / 4;
			imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
		}
		ImageLoader.getInstance().displayImage(AppConfig.IMAGE_BASE_URL + "/" + pathOf(items.get(position)), imageView);
		return imageView;
	}

	protected abstract String pathOf(T item);
}
