/*
 * Lists association members in the platform's two-line row, with the username above the university
 * and each row's id being its position.
 */
package com.android.tataufo.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.telvara.model.AssociationMember;

import java.util.ArrayList;

/**
 * 群成员: one row per member, name and school. The row id is the member's index in the list.
 */
public class GroupMemberAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<AssociationMember> members;

	public GroupMemberAdapter(Context context, ArrayList<AssociationMember> members) {
		this.context = context;
		this.members = members;
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
		return members == null ? 0 : members.size();
	}

	@Override
	public Object getItem(int position) {
		return members.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// ManageMemberAdapter calls this method and then rewrites text2 for header rows, so
			// that id must stay in the row layout.
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		AssociationMember member = members.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(member.getUsername());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(member.getUniversity());
		return convertView;
	}
}
