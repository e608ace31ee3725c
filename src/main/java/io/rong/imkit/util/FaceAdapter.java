/*
 * Feeds a list of ChatEmoji to a grid as one square ImageView per emoji, using each row's position
 * as its item id.
 */
package io.rong.imkit.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.AbsListView;

import java.util.List;

/**
 * 表情适配器: one page of picture emojis for a grid.
 */
public class FaceAdapter extends BaseAdapter {
	private final Context context;
	private final List<ChatEmoji> data;

	public FaceAdapter(Context context, List<ChatEmoji> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows nothing.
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
		ImageView image;
		if (convertView instanceof ImageView) {
			image = (ImageView) convertView;
		} else {
			image = new ImageView(context);
			// This is 32 dp in pixels, so at density 2.0 each cell is 64 by 64.
			int size = (int) (32 * context.getResources().getDisplayMetrics().density);
			image.setLayoutParams(new AbsListView.LayoutParams(size, size));
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		ChatEmoji emoji = data.get(position);
		image.setTag(emoji);
		// Id 0 means there is no picture, so the drawable is cleared and a reused view does not
		// keep the previous emoji's image.
		if (emoji.getId() != 0) {
			image.setImageResource(emoji.getId());
		} else {
			image.setImageDrawable(null);
		}
		return image;
	}
}
