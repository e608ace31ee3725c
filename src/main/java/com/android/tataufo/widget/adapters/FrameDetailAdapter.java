/*
 * Shows the frame pictures of one series in frame_set_item cells with the name hidden, loading
 * each picture from AppConfig.imageBaseUrl plus the detail's URL. One position at a time can be
 * selected and gets a yellow rounded background.
 */
package com.android.tataufo.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.tataufo.R;
import com.android.tataufo.model.ShopFrameDetail;
import com.android.tataufo.util.AppConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 边框: the frame pictures of the chosen series; the frame on the current image is highlighted.
 */
public class FrameDetailAdapter extends BaseAdapter {

	private final Context context;
	private final List<ShopFrameDetail> details;
	/**
	 * -1 matches no position, so nothing is highlighted; clearSelected restores this value.
	 */
	private int selected = -1;

	public FrameDetailAdapter(Context context, List<ShopFrameDetail> details) {
		this.context = context;
		this.details = details;
	}

	public void setSelected(int position) {
		selected = position;
		notifyDataSetChanged();
	}

	public void clearSelected() {
		setSelected(-1);
	}

	@Override
	public int getCount() {
		return details == null ? 0 : details.size();
	}

	@Override
	public Object getItem(int position) {
		return details.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are the frame detail's own id rather than its position.
		return details.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.frame_set_item, parent, false);
			// Hidden once at inflate time; recycled cells stay hidden because this adapter never
			// shows the name again.
			convertView.findViewById(R.id.frame_set_item_name).setVisibility(View.GONE);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.frame_set_item_img);
		ImageLoader.getInstance().displayImage(AppConfig.imageBaseUrl + details.get(position).getUrl(), image);
		// Resource 0 removes the background, so a recycled cell that was highlighted loses the
		// highlight unless it is at the selected position.
		convertView.findViewById(R.id.frame_set_item_img_layout)
				.setBackgroundResource(position == selected ? R.drawable.round_rect_yellow : 0);
		return convertView;
	}
}
