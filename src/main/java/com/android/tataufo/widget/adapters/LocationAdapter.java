/*
 * Lists cities as plain TextViews made in code and appends a check mark to the city whose name
 * equals the chosen string.
 */
package com.android.tataufo.widget.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import com.android.tataufo.model.CityDetail;
import java.util.ArrayList;

/**
 * 城市列表: one row per city; the chosen city is marked.
 */
public class LocationAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<CityDetail> data;
	private final String chosen;

	public LocationAdapter(Context context, ArrayList<CityDetail> data, String chosen) {
		this.context = context;
		this.data = data;
		this.chosen = chosen;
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
		CityDetail item = data.get(position);
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		// The padding is in raw pixels, not dp, so it looks smaller on denser screens.
		view.setPadding(24, 24, 24, 24);
		// The name is compared with equals only when it is not null. For example, with chosen set
		// to Beijing, the Beijing row reads Beijing followed by two spaces and ✓.
		view.setText(item.getName() + (item.getName() != null && item.getName().equals(chosen) ? "  ✓" : ""));
		return view;
	}
}
