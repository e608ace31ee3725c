/*
 * Lists forum categories in rows built in code rather than from XML: an icon, a name over a grey
 * description, and a red unread count at the right. The child views of each new row are kept in a
 * Holder stored as the row's tag, so recycled rows are refilled without lookups. Icons load
 * through the given ImageLoader only when it is present and initialised.
 */
package com.android.tataufo.widget.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.telvara.model.ForumCategory;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 论坛版块列表: icon, name, description and the count of unread posts of each category.
 */
public class ForumCatoryAdapter extends BaseAdapter {
	private final Context context;
	private final List<ForumCategory> categories;
	private final ImageLoader imageLoader;

	public ForumCatoryAdapter(Context context, List<ForumCategory> categories, ImageLoader imageLoader) {
		this.context = context;
		this.categories = categories;
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		return categories == null ? 0 : categories.size();
	}

	@Override
	public Object getItem(int position) {
		return categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			// Sizes are in dp scaled by screen density; at density 2 the 12 dp padding becomes 24
			// px and the icon 88 px square.
			float d = context.getResources().getDisplayMetrics().density;
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding((int) (12 * d), (int) (8 * d), (int) (12 * d), (int) (8 * d));
			holder = new Holder();
			holder.icon = new ImageView(context);
			row.addView(holder.icon, new LinearLayout.LayoutParams((int) (44 * d), (int) (44 * d)));
			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(LinearLayout.VERTICAL);
			texts.setPadding((int) (10 * d), 0, 0, 0);
			holder.name = new TextView(context);
			holder.name.setTextSize(16);
			holder.desc = new TextView(context);
			holder.desc.setTextColor(Color.GRAY);
			texts.addView(holder.name);
			texts.addView(holder.desc);
			// A width of 0 with weight 1 lets the text column take all the space left between the
			// icon and the unread count.
			row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			holder.unread = new TextView(context);
			holder.unread.setTextColor(Color.RED);
			row.addView(holder.unread);
			row.setTag(holder);
			convertView = row;
		} else {
			holder = (Holder) convertView.getTag();
		}
		ForumCategory category = categories.get(position);
		holder.name.setText(category.getName());
		holder.desc.setText(category.getDesc());
		// A count of zero shows an empty string rather than 0.
		holder.unread.setText(category.getUnread_count() > 0 ? String.valueOf(category.getUnread_count()) : "");
		// The old picture is cleared first, so a recycled row never shows another category's icon
		// while the new one loads or when there is no icon URL.
		holder.icon.setImageDrawable(null);
		if (imageLoader != null && category.getIcon_url() != null && imageLoader.isInited()) {
			imageLoader.displayImage(category.getIcon_url(), holder.icon);
		}
		return convertView;
	}

	static class Holder {
		ImageView icon;
		TextView name;
		TextView desc;
		TextView unread;
	}
}
