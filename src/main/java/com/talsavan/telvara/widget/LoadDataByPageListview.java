/*
 * A ListView that asks its listener for another page when the user stops scrolling with the top of
 * the list in view. A non-selectable header is added in initView. The scroll listener records the
 * first visible position and, once scrolling goes idle, requests a page only if that position is
 * 0, no load is pending and more data is expected. The caller reports each result through
 * setHaveMoreData, which also hides the header once nothing remains.
 */
package com.talsavan.telvara.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.talsavan.telvara.R;

public class LoadDataByPageListview extends ListView{
	private Context context;
	private LayoutInflater inflater;
	private RelativeLayout headView ;
	private OnRefreshListener refreshListener  ;

	private int firstVisibleItem = 0;
	private boolean loading = false;
	private boolean hasMoreData = true;
	private int pageSize = 15;
	//滚动改变监听
	private OnScrollListener scrollListener = new OnScrollListener() {
		@Override
		public void onScroll(AbsListView view, int firstVisible,
				int visibleItems, int totalItemCount) {
			// Position 0 is the header, so a value of 0 means the list is scrolled to its very
			// top.
			firstVisibleItem = firstVisible;
		}
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_IDLE://空闲状态，滑动停止
				if(firstVisibleItem==0&&!loading&&hasMoreData){
					System.out.println("load data");
					// The flag is set before the callback so that further idle events cannot
					// request the same page again while the load is still pending.
					loading = true;
					loadNextPage();
				}
				break;
			}
		}
	};

	public LoadDataByPageListview(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public LoadDataByPageListview(Context context) {
		super(context);
		initView(context);
	}

	//分页加载数据
	public void loadNextPage(){
		if(refreshListener != null){
			refreshListener.loadNextPage();
		}
	}

	/**
	 * 初始化头布局,设置滑动事件监听器；
	 */
	public void initView(Context context){
		this.context = context;
		this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		headView = (RelativeLayout)inflater.inflate(R.layout.list_load_head, null);
		addHeaderView(headView,null,false);
		headView.setVisibility(VISIBLE);
		setOnScrollListener(scrollListener);
	}
	
	public int getPageSize() {
		return pageSize;
	}

	//判断是否要隐藏头布局
	public void setHaveMoreData(boolean haveMoreData){
		this.hasMoreData = haveMoreData;
		// Only this method clears the loading flag, so it must be called after every load, or
		// later scrolls to the top will never trigger another page.
		loading = false;
		if(!hasMoreData){
			headView.setVisibility(GONE);
		}else{
			headView.setVisibility(VISIBLE);
		}
	}
	/**
	 * 设置刷新监听事件为参数中传进来的；
	 */
	public void setOnRefreshListener(OnRefreshListener listener) {
		this.refreshListener = listener;
	}
	//滑到顶部时加载下一页的回调接口；
	public interface OnRefreshListener{
		public void loadNextPage();
	}
	
	public void setPageSize(int size){
		// pageSize is only stored and returned here; nothing in this class reads it.
		pageSize = size;
	}
	
}
