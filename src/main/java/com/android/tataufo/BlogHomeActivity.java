/*
 * Shows a paged blog feed in a pull-to-refresh list. getDatas fetches one page on a background
 * thread and parses it while holding a lock on the shared parser. It then merges the rows into
 * dataList on the UI thread and posts SUCCESS or FAILED to mHandler, which updates the footer, the
 * adapter and the list tag. The tag acts as a gate: scrolling to the footer while it holds
 * LISTVIEW_DATA_MORE sets it to LOADING and requests the next page, and the handler sets it back
 * to MORE.
 */
package com.android.tataufo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.tataufo.rss.BlogItem;
import com.android.tataufo.rss.BlogItemParser;
import com.android.tataufo.rss.SaxBlogParser;
import com.android.telvara.service.NotificationCenterService;
import com.android.tataufo.util.AppManager;
import com.android.tataufo.util.Util;
import com.android.telvara.widget.MyCustomButtonTitleWidget;
import com.android.tataufo.widget.MyListView;
import com.android.tataufo.widget.MyListView.OnRefreshListener;
import com.android.tataufo.widget.adapters.BlogHomeAdapter;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class BlogHomeActivity extends Activity {

	/**
	 * Message codes for mHandler; a FAILED message sent from the exception path carries the failed
	 * page number in arg1.
	 */
	private static final int FAILED = 20;
	private static final int SUCCESS = 10;
	/**
	 * Values stored as the list view's tag: MORE allows a next-page load, and LOADING blocks
	 * repeated requests until the handler answers.
	 */
	private static final int LISTVIEW_DATA_MORE = 1;
	private static final int LISTVIEW_DATA_LOADING = 2;
	
	MyListView listView ;
	List<BlogItem> dataList;
	BlogHomeAdapter adapter;
	BlogItemParser parser;
	TextView moreText;
	ProgressBar moreProgress;
	View lvDiscussions_footer;
	/**
	 * Set by pull-to-refresh and not cleared here, so every later handler message also calls
	 * onRefreshComplete.
	 */
	boolean isReshFromUser;
	int currentPage = 1;
	Dialog loadingDialog;
	/**
	 * Incremented by each getDatas call on the UI thread; a successful load whose captured
	 * generation is no longer current is dropped. For example, if a refresh (generation 3) starts
	 * while page 2 (generation 2) is still loading, the page 2 result sees 2 != 3 and is
	 * discarded.
	 */
	int loadGeneration;

	final void getDatas(final int page){
		moreProgress.setVisibility(View.VISIBLE);
		final int gen = ++loadGeneration;
		new Thread(){

			public void run() {
			try {
				URL url = new URL("http://rss.example/blog/?feed=rss2&paged="+page);
				InputStream in = url.openStream();
				final List<BlogItem> newdatalist;
				try {
					// A scroll load and a refresh can overlap, so calls to the one parser instance
					// are serialized.
					synchronized (parser) {
						newdatalist = parser.parse(in);
					}
				} finally {
					in.close();
				}
				// the rows behind the adapter change on the UI thread, where the list lays them out
				runOnUiThread(new Runnable() {
					public void run() {
						if(gen != loadGeneration){
							return;
						}
						// Page 1 means a fresh start, so its rows replace the list instead of
						// being appended.
						if(page == 1){
							dataList.clear();
						}
						dataList.addAll(newdatalist);
						if(dataList!=null){
							mHandler.sendEmptyMessage(SUCCESS);
						}else{
							mHandler.sendEmptyMessage(FAILED);
						}
					}
				});
				
			} catch (Exception e) {
				e.printStackTrace();
				// Passing the page lets the handler roll back currentPage for exactly this
				// request.
				mHandler.obtainMessage(FAILED, page, 0).sendToTarget();
			}
			}
		}.start();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blog_home);
		dataList = new ArrayList<BlogItem>();
		adapter = new BlogHomeAdapter(this, dataList);
		MyCustomButtonTitleWidget blog_title = (MyCustomButtonTitleWidget)findViewById(R.id.blog_title);
		blog_title.SetTitleText("恋爱手册");
		listView = (MyListView)findViewById(R.id.aml_topics);
		lvDiscussions_footer = getLayoutInflater().inflate(
				R.layout.listview_footer, null);
		listView.addFooterView(lvDiscussions_footer);
		lvDiscussions_footer.setClickable(false);
		moreProgress = (ProgressBar) lvDiscussions_footer
				.findViewById(R.id.my_progressBar1);
		moreText = (TextView)lvDiscussions_footer.findViewById(R.id.load_more);
		listView.setonRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {

				isReshFromUser = true;
				moreText.setText("加载中...");
				currentPage = 1;
				getDatas(currentPage);
			}

		});
		listView.setAdapter(adapter);
	loadingDialog = Util.createLoadingDialog(this);
		AppManager.getAppManager().addActivity(BlogHomeActivity.this);
		listView.setOnScrollListener(new OnScrollListener(){

			@Override
			public void onScroll(AbsListView arg0,
					int arg1, int arg2,
					int arg3 ) {
				listView.onScroll(arg0, arg1, arg2, arg3);

			}

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				listView.onScrollStateChanged(arg0, arg1);
				// No paging is attempted before any rows exist.
				if (dataList.isEmpty())
					return;
				boolean isLastRow = false;
				try {
					// If the footer is not attached, getPositionForView may throw; that case
					// counts as not being at the last row.
					if (arg0.getPositionForView(lvDiscussions_footer) == arg0
							.getLastVisiblePosition())
						isLastRow = true;
				} catch (Exception e) {
					isLastRow = false;
				}

				int lvDataState = Integer.parseInt(listView.getTag().toString());
				if (isLastRow && lvDataState == LISTVIEW_DATA_MORE) {
					listView.setTag(LISTVIEW_DATA_LOADING);
					// The page counter advances before the load; the FAILED branch of the handler
					// undoes this.
					currentPage++;
					getDatas(currentPage);
				}

			
				
			}
			
		});
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if(arg1==lvDiscussions_footer)return;
				// List positions are offset by one from dataList indices.
				BlogItem item = dataList.get(arg2-1);
				Intent intent = new Intent(BlogHomeActivity.this,BlogItemActivity.class);
				intent.putExtra("blogtitle", item.getTitle());
				intent.putExtra("blogurl",item.getLink());
				startActivity(intent);
			}
		});
		loadingDialog.show();
		// Created before the first load, because the load thread locks on it.
		parser = new SaxBlogParser();
		getDatas(currentPage);
	}
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back stops the notification service, closes the activities tracked by AppManager and
        // ends the process.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
        	stopService(new Intent(BlogHomeActivity.this,NotificationCenterService.class));
        	AppManager.getAppManager().AppExit(this);
        	finish();
        	System.exit(0);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			
			// Any answer, success or failure, closes the initial loading dialog.
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		  switch (msg.what) {
		  case SUCCESS:
			  moreProgress.setVisibility(View.GONE);
			  adapter.setList(dataList);
			  adapter.notifyDataSetChanged();
			  // Re-opens paging for the next scroll to the footer.
			  listView.setTag(LISTVIEW_DATA_MORE);
			  if (isReshFromUser) listView.onRefreshComplete();
			  
			  break;
		  case FAILED:
			  moreProgress.setVisibility(View.GONE);
			  if (isReshFromUser) listView.onRefreshComplete();
			  moreText.setText("加载数据失败");
			  // Rolls back only a failed later page that is still current. For example, if page 3
			  // fails while currentPage is 3, the counter returns to 2 and the next scroll asks
			  // for page 3 again. A failure for page 1, or for a page that is no longer current,
			  // leaves the counter alone.
			  if (msg.arg1 > 1 && msg.arg1 == currentPage) currentPage--;
			  listView.setTag(LISTVIEW_DATA_MORE);
			  Toast.makeText(BlogHomeActivity.this, "加载数据失败", Toast.LENGTH_SHORT).show();
			  break;
		  }
		}
	};
	@Override
	protected void onStart() {
		super.onStart();

	}
	@Override
	protected void onStop() {
		super.onStop();

	}

}
