/*
 * Lists association admins in association_manager_item rows showing name and university, with a
 * remove view at the right whose width comes from rightWidth. Taps on it go, together with the
 * row's position, to the listener set through setOnRightItemClickListener.
 */
package com.android.tataufo.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.tataufo.R;
import com.android.tataufo.widget.MyListView;
import com.android.telvara.model.AssociationMember;

import java.util.List;

/**
 * The admins of an association: name and school, and at the right end a button that removes
 * the admin role (handed to the right-click listener with the row's position).
 */
public class ManagerAdapter extends BaseAdapter {

	private final Context context;
	private final List<AssociationMember> members;
	private final int rightWidth;
	/**
	 * May be set after rows are bound, because the click handler reads it only when a tap happens;
	 * while it is null, taps do nothing.
	 */
	private MyListView.IOnItemRightClickListener rightListener;

	public ManagerAdapter(Context context, List<AssociationMember> members, int rightWidth) {
		this.context = context;
		this.members = members;
		this.rightWidth = rightWidth;
	}

	public void setOnRightItemClickListener(MyListView.IOnItemRightClickListener listener) {
		this.rightListener = listener;
	}

	public int getCount() {
		return members.size();
	}

	public Object getItem(int position) {
		return members.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.association_manager_item, parent, false);
		}
		AssociationMember member = members.get(position);
		((TextView) convertView.findViewById(R.id.manager_name)).setText(member.getUsername());
		((TextView) convertView.findViewById(R.id.manager_university)).setText(member.getUniversity());
		View right = convertView.findViewById(R.id.manager_remove);
		// Applied on every bind, so recycled rows also get the configured width, which layout
		// params take in pixels.
		right.getLayoutParams().width = rightWidth;
		// The handler is replaced on each bind, so it reports this row's position rather than the
		// one a recycled view showed before.
		right.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (rightListener != null) {
					rightListener.onRightItemClick(v, position);
				}
			}
		});
		return convertView;
	}
}
