package com.android.tataufo.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 分组列表: shows a StickyListHeadersAdapter's items with a header row before each section.
 * Item clicks report the adapter's own item position; header clicks go to the
 * OnHeaderClickListener. Sections can be hidden (collapsed) by their header id.
 */
public class StickyListHeadersListView extends ListView {

	public interface OnHeaderClickListener {
		void onHeaderClick(StickyListHeadersListView listView, View header,
				int itemPosition, long headerId, boolean currentlySticky);
	}

	private StickyListHeadersAdapter delegate;
	private final Rows rows = new Rows();
	private final DataSetObserver delegateObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			rows.rebuild();
		}
	};
	protected final Set<Long> collapsedIds = new HashSet<Long>();
	private OnHeaderClickListener headerClickListener;
	private AdapterView.OnItemClickListener itemClickListener;

	public StickyListHeadersListView(Context context) {
		this(context, null);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int row = position - getHeaderViewsCount();
				if (row < 0 || row >= rows.items.size())
					return;
				int item = rows.items.get(row);
				if (rows.header.get(row)) {
					if (headerClickListener != null)
						headerClickListener.onHeaderClick(StickyListHeadersListView.this, view, item,
								delegate.getHeaderId(item), false);
				} else if (itemClickListener != null) {
					itemClickListener.onItemClick(parent, view, item, id);
				}
			}
		});
	}

	public void setAdapter(StickyListHeadersAdapter adapter) {
		if (delegate != null)
			delegate.unregisterDataSetObserver(delegateObserver);
		delegate = adapter;
		adapter.registerDataSetObserver(delegateObserver);
		rows.rebuild();
		super.setAdapter(rows);
	}

	@Override
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		itemClickListener = listener;
	}

	public void setOnHeaderClickListener(OnHeaderClickListener listener) {
		headerClickListener = listener;
	}

	protected void refreshRows() {
		rows.rebuild();
	}

	/** The flat list of rows: each is a header or an item, holding the adapter position. */
	private class Rows extends BaseAdapter {
		final List<Integer> items = new ArrayList<Integer>();
		final List<Boolean> header = new ArrayList<Boolean>();

		void rebuild() {
			items.clear();
			header.clear();
			if (delegate != null) {
				Long last = null;
				for (int i = 0; i < delegate.getCount(); i++) {
					long hid = delegate.getHeaderId(i);
					if (last == null || last != hid) {
						items.add(i);
						header.add(true);
						last = hid;
					}
					if (!collapsedIds.contains(hid)) {
						items.add(i);
						header.add(false);
					}
				}
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return delegate.getItem(items.get(position));
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return header.get(position) ? 1 : 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int item = items.get(position);
			if (header.get(position))
				return delegate.getHeaderView(item, convertView, parent);
			return delegate.getView(item, convertView, parent);
		}
	}
}
