package com.android.tataufo.widget.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.android.telvara.model.EventDetail;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.ArrayList;

/**
 * 全部活动: one row per event of the city, with its poster and title.
 */
public class AllActivitiesAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<EventDetail> data;
	private final ImageLoader imageLoader;

	public AllActivitiesAdapter(Context context, ArrayList<EventDetail> data, ImageLoader imageLoader) {
		this.context = context;
		this.data = data;
		this.imageLoader = imageLoader;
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
		EventDetail item = data.get(position);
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
		text.setText(item.getTitle());
		String url = item.getPoster();
		if (url != null && imageLoader != null && imageLoader.isInited())
			imageLoader.displayImage(url, image);
		return row;
	}
}
