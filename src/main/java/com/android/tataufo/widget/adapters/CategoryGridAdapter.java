/*
 * Fills a grid with one cell per AssociationCategory, inflating category_grid_item and setting the
 * category's name into its text view; a null list shows no cells.
 */
package com.android.tataufo.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.tataufo.R;
import com.android.telvara.model.AssociationCategory;

import java.util.ArrayList;

/**
 * 社团类别: one grid cell per association category, with its name.
 */
public class CategoryGridAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<AssociationCategory> categories;

	public CategoryGridAdapter(Context context, ArrayList<AssociationCategory> categories) {
		this.context = context;
		this.categories = categories;
	}

	@Override
	public int getCount() {
		return categories == null ? 0 : categories.size();
	}

	@Override
	public Object getItem(int position) {
		return categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a missing cell is inflated; a recycled cell keeps its layout and only has its name
		// replaced.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.category_grid_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.category_grid_name)).setText(categories.get(position).getName());
		return convertView;
	}
}
