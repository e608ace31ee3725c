package com.android.tataufo.widget.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import com.android.tataufo.model.CinemaDetail;
import com.android.tataufo.model.GroupDetail;
import com.android.tataufo.widget.StickyListHeadersAdapter;
import java.util.ArrayList;

/**
 * 影院列表: the cinemas of the city in sections by district; a section's header shows the district.
 */
public class AllCinemaAdapter extends BaseAdapter implements StickyListHeadersAdapter {

	private final Context context;
	private final ArrayList<GroupDetail> groups;
	private final ArrayList<CinemaDetail> data;

	public AllCinemaAdapter(Context context, ArrayList<GroupDetail> groups, ArrayList<CinemaDetail> data) {
		this.context = context;
		this.groups = groups;
		this.data = data;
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
		CinemaDetail item = data.get(position);
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		view.setPadding(24, 24, 24, 24);
		view.setText(item.getCinemaName() + "\n" + item.getCinemaAddress());
		return view;
	}

	@Override
	public long getHeaderId(int position) {
		String district = data.get(position).getDistrictName();
		for (int i = 0; i < groups.size(); i++) {
			if (groups.get(i).getName() != null && groups.get(i).getName().equals(district))
				return i;
		}
		return -1;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		TextView view = new TextView(context);
		view.setPadding(16, 8, 16, 8);
		int group = (int) getHeaderId(position);
		view.setText(group < 0 ? data.get(position).getDistrictName() : groups.get(group).getName());
		return view;
	}
}
