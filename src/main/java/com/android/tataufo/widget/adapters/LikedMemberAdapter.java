/*
 * Lists the users in a LikeUserInfo list in liked_member_item rows, each showing a username and a
 * university.
 */
package com.android.tataufo.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.tataufo.R;
import com.android.telvara.model.LikeUserInfo;

import java.util.List;

/**
 * The users who liked an item: name and school. A row's id is the user's id (the screen opens
 * that user's page with it).
 */
public class LikedMemberAdapter extends BaseAdapter {

	private final Context context;
	private final List<LikeUserInfo> users;

	public LikedMemberAdapter(Context context, List<LikeUserInfo> users) {
		this.context = context;
		this.users = users;
	}

	public int getCount() {
		// The list is read directly, so it must be non-null before the list view asks for a count.
		return users.size();
	}

	public Object getItem(int position) {
		return users.get(position);
	}

	public long getItemId(int position) {
		// Returns the user's id instead of the position, so item-click handlers receive that id as
		// their id argument.
		return users.get(position).getUser_id();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.liked_member_item, parent, false);
		}
		LikeUserInfo user = users.get(position);
		((TextView) convertView.findViewById(R.id.liked_member_name)).setText(user.getUsername());
		((TextView) convertView.findViewById(R.id.liked_member_university)).setText(user.getUniversity());
		return convertView;
	}
}
