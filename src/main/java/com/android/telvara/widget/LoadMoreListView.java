/*
 * A ListView with a "load more" footer whose tap starts a load. onLoad shows the progress bar and
 * loading text, then calls the listener; the caller then uses clickAddMore or loadComplete to
 * reset the footer. disableLoadMore and enableLoadMore remove and re-add the footer and gate
 * onLoad, and the hide and show methods just call them.
 */
package com.android.telvara.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.telvara.R;

public class LoadMoreListView extends ListView{

	
	private View moreContainer;
	private ProgressBar progressBar;
	private TextView textView;
	private OnLoadListener listener;    
	/**
	 * Starts true because init adds the footer; the flag and the footer's presence change
	 * together, and each toggle does nothing when already in that state.
	 */
	private boolean loadMoreEnabled = true;

	

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LoadMoreListView(Context context) {
		super(context);
		init(context);
	}
	/**
	 * 初始化
	 * @param context
	 */
	private void init(Context context){
		moreContainer = LayoutInflater.from(context).inflate(R.layout.loadmore, null);
		moreContainer.setVisibility(View.VISIBLE);

		progressBar = (ProgressBar) moreContainer.findViewById(R.id.more_progress);
		textView = (TextView) moreContainer.findViewById(R.id.more_text_view);

		// A tap on the footer goes through onLoad, so it obeys the same listener and enabled
		// checks.
		moreContainer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onLoad();
			}
		});
		addFooterView(moreContainer);
	}
	
	/**
	 * 点击加载更多时的效果
	 */
	public void clickAddMore(){
		progressBar.setVisibility(View.GONE);
		textView.setText("点击加载更多");
		textView.setVisibility(View.VISIBLE);
	}
	/**
	 * 加载全部数据后的效果
	 */
	public void loadComplete(){
		progressBar.setVisibility(View.GONE);
		textView.setText("已加载全部数据");
		// Both views end hidden, leaving an empty footer that is still in the list and still
		// tappable.
		textView.setVisibility(View.GONE);
	}
	/**
	 * 接口
	 *
	 */
	public interface OnLoadListener{
		public void onLoad();
	}
	/**
	 * 开始加载
	 */
	public void onLoad(){
		// With no listener or with loading disabled, a call does nothing and the footer keeps its
		// current look.
		if(listener!=null && loadMoreEnabled){
			progressBar.setVisibility(View.VISIBLE);
			textView.setVisibility(View.VISIBLE);
			textView.setText(getContext().getString(R.string.loading));
			listener.onLoad();
		}
	}
	/**
	 * 设置加载监听
	 * @param listener
	 */
	public void setOnLoadListener(OnLoadListener listener){
		this.listener = listener;
	}

	/**
	 * 加载更多的监听 (the homepages' form): a load calls its onLoadMore.
	 */
	public interface OnLoadMoreListener{
		public void onLoadMore();
	}

	public void setOnLoadListener(final OnLoadMoreListener listener){
		// Wraps the listener so both setters share one field; the later call replaces the earlier
		// and null clears it.
		this.listener = listener == null ? null : new OnLoadListener() {
			@Override
			public void onLoad() {
				listener.onLoadMore();
			}
		};
	}

	/**
	 * 隐藏加载更多: the footer leaves the list and neither a tap nor onLoad starts a load.
	 */
	public void disableLoadMore(){
		if(loadMoreEnabled){
			loadMoreEnabled = false;
			removeFooterView(moreContainer);
		}
	}

	/**
	 * 显示加载更多: the footer comes back (last) in its idle state and loads start again.
	 */
	public void enableLoadMore(){
		if(!loadMoreEnabled){
			loadMoreEnabled = true;
			// Resets the footer to its idle text before adding it back, after any other footers.
			clickAddMore();
			addFooterView(moreContainer);
		}
	}

	public void hideLoadMore(){
		disableLoadMore();
	}

	public void showLoadMore(){
		enableLoadMore();
	}

	public void hideLoadMoreFooter(){
		disableLoadMore();
	}

	public void showLoadMoreFooter(){
		enableLoadMore();
	}


}
