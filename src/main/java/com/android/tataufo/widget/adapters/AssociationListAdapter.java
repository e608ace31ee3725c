package com.android.tataufo.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.tataufo.R;
import com.android.telvara.model.Association;

import java.util.ArrayList;

/**
 * 我的社团群聊: one row per association with its name, last group message and unread count.
 */
public class AssociationListAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<Association> associations;

	public AssociationListAdapter(Context context, ArrayList<Association> associations) {
		this.context = context;
		this.associations = associations;
	}

	@Override
	public int getCount() {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.association_list_item, parent, false);
		}
		Association association = associations.get(position);
		((TextView) convertView.findViewById(R.id.association_item_name)).setText(association.getName());
		((TextView) convertView.findViewById(R.id.association_item_text)).setText(association.getLastTxt());
		TextView unread = (TextView) convertView.findViewById(R.id.association_item_unread);
		unread.setText(String.valueOf(association.getUnRead()));
		unread.setVisibility(association.getUnRead() > 0 ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
