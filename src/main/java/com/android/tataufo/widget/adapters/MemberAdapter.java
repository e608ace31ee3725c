/*
 * Adapts a list of member rank entries to a list view. The count and the items come straight from
 * the list passed in. Each row is the platform's single-line text layout, filled with the entry's
 * username.
 */
package com.android.tataufo.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sdk.api.entity.model.MemberRankInfo;

import java.util.ArrayList;

/**
 * 签到成员: one cell per member who checked in, showing the member's name.
 */
public class MemberAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<MemberRankInfo> members;

	public MemberAdapter(Context context, ArrayList<MemberRankInfo> members) {
		this.context = context;
		this.members = members;
	}

	@Override
	public int getCount() {
		return members.size();
	}

	@Override
	public Object getItem(int position) {
		return members.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so the ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates only when no recycled row is given; a recycled row is simply refilled
			// below.
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(members.get(position).username);
		return convertView;
	}
}
