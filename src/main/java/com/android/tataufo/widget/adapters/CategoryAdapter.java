/*
 * Shows each Association in the platform's two-line list row, with its name on the first line and
 * its member count against the maximum on the second. setData swaps the whole list and redraws,
 * and a null list counts as empty.
 */
package com.android.tataufo.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.telvara.model.Association;

import java.util.ArrayList;

/**
 * 分类下的社团: one row per association, its name and member count; setData swaps the tab's list.
 */
public class CategoryAdapter extends BaseAdapter {

	private final Context context;
	private ArrayList<Association> associations;

	public CategoryAdapter(Context context, ArrayList<Association> associations) {
		this.context = context;
		this.associations = associations;
	}

	public void setData(ArrayList<Association> associations) {
		this.associations = associations;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so the view shows nothing instead of failing before
		// setData supplies data.
		return associations == null ? 0 : associations.size();
	}

	@Override
	public Object getItem(int position) {
		return associations.get(position);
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
		// The second line reads member count, a slash, the maximum, then 人; for example 12 members
		// out of 50 shows as 12/50人.
		Association association = associations.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(association.getName());
		((TextView) convertView.findViewById(android.R.id.text2))
				.setText(association.getMemberNumber() + "/" + association.getMaxMemberNumber() + "人");
		return convertView;
	}
}
