package com.android.tataufo.widget.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.ArrayList;

/**
 * 同伴头像: the photos of the friends chosen to sign up together, one per grid cell.
 */
public class AttendAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<String> photos;
	private final ImageLoader imageLoader;

	public AttendAdapter(Context context, ArrayList<String> photos, ImageLoader imageLoader) {
		this.context = context;
		this.photos = photos;
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		return photos == null ? 0 : photos.size();
	}

	@Override
	public Object getItem(int position) {
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image;
		if (convertView instanceof ImageView) {
			image = (ImageView) convertView;
		} else {
			image = new ImageView(context);
			image.setLayoutParams(new AbsListView.LayoutParams(96, 96));
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		String url = photos.get(position);
		if (url != null && imageLoader != null && imageLoader.isInited())
			imageLoader.displayImage(url, image);
		return image;
	}
}
