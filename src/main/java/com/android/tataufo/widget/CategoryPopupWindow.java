package com.android.tataufo.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.android.telvara.model.AssociationCategory;

import java.util.ArrayList;

/**
 * 社团分类下拉框: a list of category names under the title; a tap tells the listener which one.
 */
public class CategoryPopupWindow extends PopupWindow {

	public interface CategorySelectListener {
		void onCategoryChosen(int position);
	}

	private final ListView listView;
	private final ArrayAdapter<String> adapter;
	private CategorySelectListener listener;

	public CategoryPopupWindow(Context context) {
		super(context);
		listView = new ListView(context);
		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener != null) {
					listener.onCategoryChosen(position);
				}
			}
		});
		setContentView(listView);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
	}

	public void setCategorySelectListener(CategorySelectListener listener) {
		this.listener = listener;
	}

	public void setCategories(ArrayList<AssociationCategory> categories) {
		adapter.clear();
		if (categories != null) {
			for (AssociationCategory category : categories) {
				adapter.add(category.getName());
			}
		}
		adapter.notifyDataSetChanged();
	}
}
