/*
 * Shows one cell per frame series with its style name and cover picture, loaded from
 * AppConfig.imageBaseUrl plus the cover URL. setSelected marks one position, drawn with a yellow
 * rounded background, and redraws all cells.
 */
package com.android.tataufo.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.tataufo.R;
import com.android.tataufo.model.ShopFrame;
import com.android.tataufo.util.AppConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 边框系列: one cover and name per frame series; the selected series is highlighted.
 */
public class FrameSeriesAdapter extends BaseAdapter {

	private final Context context;
	private final List<ShopFrame> series;
	/**
	 * Starts at -1, which matches no position, so no series is highlighted until setSelected is
	 * called.
	 */
	private int selected = -1;

	public FrameSeriesAdapter(Context context, List<ShopFrame> series) {
		this.context = context;
		this.series = series;
	}

	public void setSelected(int position) {
		selected = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return series == null ? 0 : series.size();
	}

	@Override
	public Object getItem(int position) {
		return series.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.frame_set_item, parent, false);
		}
		ShopFrame frame = series.get(position);
		((TextView) convertView.findViewById(R.id.frame_set_item_name)).setText(frame.getStyleName());
		ImageView image = (ImageView) convertView.findViewById(R.id.frame_set_item_img);
		if (frame.getCoverUrl() != null) {
			ImageLoader.getInstance().displayImage(AppConfig.imageBaseUrl + frame.getCoverUrl(), image);
		} else {
			// Cancels any load still pending for this recycled image view, so a cover requested
			// for an earlier row cannot land here, then clears the picture.
			ImageLoader.getInstance().cancelDisplayTask(image);
			image.setImageDrawable(null);
		}
		// Set on every bind because cells are recycled; 0 removes the highlight from every cell
		// except the selected one.
		convertView.findViewById(R.id.frame_set_item_img_layout)
				.setBackgroundResource(position == selected ? R.drawable.round_rect_yellow : 0);
		return convertView;
	}
}
