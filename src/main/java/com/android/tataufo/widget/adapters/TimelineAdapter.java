package com.android.tataufo.widget.adapters;

import android.content.Context;

import com.android.telvara.model.NewsfeedItem;

import java.util.List;

/**
 * 主页的时间线: the homepages' list of a user's newsfeed items, the rows of the 动态列表.
 */
public class TimelineAdapter extends ActivityVisibility {

	public TimelineAdapter(Context context, List<NewsfeedItem> items) {
		super(context, items);
	}

	/** Shows the given items from now on (the same as setData). */
	public void setItems(List<NewsfeedItem> items) {
		setData(items);
	}
}
