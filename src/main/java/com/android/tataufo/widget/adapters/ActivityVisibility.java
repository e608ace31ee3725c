package com.android.tataufo.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.telvara.model.NewsfeedItem;

import java.util.List;

/**
 * 动态列表: one row a newsfeed item, its actor's name over what the actor did and when.
 */
public class ActivityVisibility extends BaseAdapter {

	private final Context context;
	private List<NewsfeedItem> items;

	public ActivityVisibility(Context context, List<NewsfeedItem> items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * Whether an item of this activity type by this actor can be liked and replied to (and so
	 * carries its likes and replies): a known type not posted by the official account.
	 */
	public static boolean isInteractive(int activityType, String actorId) {
		return activityType >= 0 && !com.android.tataufo.util.AppConfig.officialUserId.equals(actorId);
	}

	/** Shows the given items from now on. */
	public void setData(List<NewsfeedItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	/** Puts an item that came back changed from its detail screen in its place. */
	public void updateItem(int position, NewsfeedItem item) {
		if (position >= 0 && position < items.size() && item != null) {
			items.set(position, item);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return items.size();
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		NewsfeedItem item = items.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getUsername());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(item.getVerb() + " " + item.getTimeStr());
		return convertView;
	}
}
