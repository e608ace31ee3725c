package com.android.tataufo.widget.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.telvara.model.AssociationMember;

import java.util.ArrayList;

/**
 * 社团成员管理: the member rows of GroupMemberAdapter, with group header rows (userid -1) showing
 * the group's name and how many rows it has.
 */
public class ManageMemberAdapter extends GroupMemberAdapter {

	private final ArrayList<AssociationMember> members;

	public ManageMemberAdapter(Context context, ArrayList<AssociationMember> members) {
		super(context, members);
		this.members = members;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		AssociationMember member = members.get(position);
		if (member.getUserid() == -1) {
			((TextView) view.findViewById(android.R.id.text2)).setText(member.getSize() + "人");
		}
		return view;
	}
}
