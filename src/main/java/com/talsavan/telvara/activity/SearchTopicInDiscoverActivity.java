/*
 * Shows topics matching the keyword from the launching intent, loading them ten per page with
 * RemoteRequests.updateRecord and adding pages as the list scrolls to its end. Replies arrive on
 * SearchTopicHandler: code 1343 merges a page into fetchedItems, rebuilds the adapter's list
 * through updateItems and sets the footer state, while code 1344 steps the page back and may show
 * a toast. fetchedItems holds server results, and items, shared with the adapter, is rebuilt from
 * it each time, with keywordItem added when the keyword is not the top result.
 */
package com.talsavan.telvara.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.LoadMoreScrollListener;
import com.talsavan.telvara.adapter.SearchTopicInDiscoverAdapter;
import com.talsavan.telvara.utility.ListDividerDecoration;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.view.TitleView2;
import com.telvara.proto.feed.model.FeedProto.FeedItem;
import com.telvara.tatalib.util.LogUtil;
import com.telvara.tatalib.widget.TataLinearLayoutManager;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchTopicInDiscoverActivity extends BaseActivity{
	private String keyword = "";
	@BindView(R.id.titleView2)
	TitleView2 titlebar;
	private LinearLayoutManager layoutManager;
	/**
	 * One-based page number; it advances before each load-more request and steps back when that
	 * request fails.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;

	FeedItem.ListItem keywordItem;
	private List<FeedItem.ListItem> fetchedItems = new ArrayList<>();
	/**
	 * This same list instance is handed to the adapter, so updateItems changes it in place instead
	 * of replacing it.
	 */
	private List<FeedItem.ListItem> items = new ArrayList<>();
	private boolean noMoreData = false;
	private SearchTopicInDiscoverAdapter adapter;
	@BindView(R.id.search_topic_rv)
	RecyclerView rv;

	private SearchTopicHandler searchTopicHandler = new SearchTopicHandler(this);

	/**
	 * Static, holding the activity by SoftReference so a queued reply does not keep it strongly
	 * reachable; the reply is ignored once the reference is cleared.
	 */
	static class SearchTopicHandler extends Handler {
		SoftReference<SearchTopicInDiscoverActivity> activityRef;

		public SearchTopicHandler(SearchTopicInDiscoverActivity activity) {
			this.activityRef = new SoftReference<SearchTopicInDiscoverActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			SearchTopicInDiscoverActivity activity = activityRef.get();

			if (activity == null) {
				return;
			}

			switch (msg.what) {
				case 1343:
					if (msg.obj instanceof FeedItem.SearchQuery.Result) {
						FeedItem.SearchQuery.Result feedItems = (FeedItem.SearchQuery.Result)msg.obj;
						// A page-one reply replaces earlier results, while later pages append.
						if (activity.pageIndex == 1) {
							activity.fetchedItems.clear();
						}

						activity.fetchedItems.addAll(Arrays.asList(feedItems.items));
					} else {
						// Any other payload counts as the end of data, which stops onLoadMore from
						// requesting more.
						activity.noMoreData = true;
						if (activity.pageIndex == 1) {
							activity.fetchedItems.clear();
						}
					}

					activity.updateItems();

					activity.adapter.notifyDataSetChanged();

					if (activity.noMoreData) {
						// Footer state is 2 after the last page and 0 when more can load;
						// onLoadMore sets 1 while its request is pending.
						activity.adapter.setLoadState(2);
					} else {
						activity.adapter.setLoadState(0);
					}
					break;

				case 1344:
					// Page one is never decremented, so the index stays at 1 after a failed first
					// load.
					if (activity.pageIndex > 1) {
						activity.pageIndex--;
					}
					activity.adapter.setLoadState(0);
					if (msg.obj instanceof String) {
						ToastUtil.showShort((String)msg.obj);
					}
					break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_topic_in_discovery);
		ButterKnife.bind(this);

		titlebar.setTitleText(R.string.string_id_topic);
		titlebar.setBackButton(getString(R.string.back), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		Intent intent = getIntent();

		keyword = intent.getStringExtra("search_keyword");
		initList();
	}

	private void initList() {
		keywordItem = new FeedItem.ListItem();
		keywordItem.topic = new com.telvara.proto.feed.model.FeedProto.TopicEntry();

		View view = LayoutInflater.from(activity).inflate(R.layout.item_foot_hint, null);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		layoutManager = new TataLinearLayoutManager(activity);
		adapter = new SearchTopicInDiscoverAdapter(activity, items);
		adapter.setFooterView(view);
		adapter.setLoadState(0);

		rv.addItemDecoration(new ListDividerDecoration(activity));
		rv.setLayoutManager(layoutManager);
		rv.setAdapter(adapter);
		adapter.setKeyword(keyword);

		pageIndex = 1;
		// The first page is requested only after the adapter is attached, so the reply finds
		// adapter already set.
		RemoteRequests.updateRecord(activity, keyword, 2, pageIndex, pageSize, searchTopicHandler);

		rv.addOnScrollListener(new LoadMoreScrollListener() {
			@Override
			protected void onLoadMore() {
				if (!noMoreData) {
					pageIndex++;
					LogUtil.logDebug(tag, "onScroll req");
					RemoteRequests.updateRecord(activity, keyword, 2, pageIndex, pageSize, searchTopicHandler);
					adapter.setLoadState(1);
				}
			}
		});
	}

	private void updateItems() {
		keywordItem.topic.name = keyword;
		items.clear();
		items.addAll(fetchedItems);
		// Example: keyword "cats" with a first result named "cats" leaves items as fetched; a
		// first result "dogs", or no results at all, adds the keyword entry at the end.
		if (items.size() == 0) {
			items.add(keywordItem);
		} else if (!keyword.equals(items.get(0).topic.name)) {
			items.add(keywordItem);
		}
	}

}
