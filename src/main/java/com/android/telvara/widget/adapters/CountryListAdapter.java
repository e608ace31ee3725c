/*
 * Uses the platform's single-text-row layout through ArrayAdapter and replaces each row's text.
 * The text is the country's name, two spaces and its phone prefix. When the prefix is null, the
 * name is followed by just the two spaces.
 */
package com.android.telvara.widget.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.telvara.model.ContryModel;

import java.util.ArrayList;

/**
 * 国家列表: one row a country, its name and phone prefix.
 */
public class CountryListAdapter extends ArrayAdapter<ContryModel> {

	public CountryListAdapter(Context context, ArrayList<ContryModel> countries) {
		super(context, android.R.layout.simple_list_item_1, countries);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) super.getView(position, convertView, parent);
		ContryModel country = getItem(position);
		view.setText(country.getName() + "  " + (country.getTelePrefix() == null ? "" : country.getTelePrefix()));
		return view;
	}
}
