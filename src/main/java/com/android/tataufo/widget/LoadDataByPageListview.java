/*
 * A ListView that adds an inflated list_load_head view as a non-selectable header, shows or hides
 * it through setHaveMoreData, and forwards notifyRefresh calls to a registered RefreshListener. It
 * also holds a page size for callers to read and change, 15 unless set.
 */
package com.android.tataufo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

public class LoadDataByPageListview extends ListView {

	private Context context;
	private RelativeLayout footerView;
	private RefreshListener refreshListener;
	private LayoutInflater inflater;
	int pageIndex = 0;
	boolean loading = false;
	boolean haveMoreData = true;

	private int pageSize = 15;

	public LoadDataByPageListview(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LoadDataByPageListview(Context context) {
		super(context);
		init(context);
	}

	private OnScrollListener scrollListener = new OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}

	};

	/**
	 * 执行load_more。
	 * 
	 */
	public void notifyRefresh() {
		// Does nothing when no listener has been registered.
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	public void init(Context context) {
		this.context = context;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footerView = (RelativeLayout) inflater.inflate(com.android.tataufo.R.layout.list_load_head, null);
		// The view is inflated without a parent and added with isSelectable false, so taps on it
		// are not treated as item clicks.
		this.addHeaderView(footerView, null, false);
		footerView.setVisibility(View.VISIBLE);
		setOnScrollListener(scrollListener);
	}

	/***
	 * 设置有无更多数据
	 * 
	 * @param flag
	 *            true:有更多 flase:无更多
	 */
	public void setHaveMoreData(boolean flag) {
		this.haveMoreData = flag;
		// GONE rather than INVISIBLE, so the header takes no layout space while there is no more
		// data.
		if (!flag) {
			footerView.setVisibility(View.GONE);
		} else {
			footerView.setVisibility(View.VISIBLE);
		}
	}

	public void setOnRefreshListener(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * 刷新回调接口
	 * 
	 */
	public interface RefreshListener {
		public abstract void onRefresh();
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
