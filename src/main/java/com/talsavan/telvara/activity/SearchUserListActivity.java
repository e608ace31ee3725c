/*
 * Lists users matching a search keyword, ten per page, with pull-to-refresh, paging on scroll and
 * a follow action on each card. loadUsers sets page and noMoreData and sends
 * RemoteRequests.updateRecord with type 1; replyHandler, an inner Handler that reads the
 * activity's fields directly, applies each reply to users, the list the adapter shows. A follow
 * tap marks the card at once and sends a request carrying the card position, which comes back in
 * msg.arg1 on code 1056 so that card can be set back.
 */
package com.talsavan.telvara.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.UserRecommendAdapter;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.view.RecyclerViewBindTitle;
import com.talsavan.telvara.view.TitleView2;
import com.telvara.proto.feed.model.FeedProto.FeedItem;
import com.telvara.tatalib.util.EmptyChecks;

import java.util.ArrayList;
import java.util.Collections;

public class SearchUserListActivity extends BaseActivity {
	@BindView(R.id.titleView2)
	TitleView2 titleView2;

	@BindView(R.id.rv_user_recommend)
	RecyclerViewBindTitle rv_user_recommend;

	@BindView(R.id.swipeRefreshLayout)
	SwipeRefreshLayout swipeRefreshLayout;

	private LinearLayoutManager layoutManager;
	private UserRecommendAdapter adapter;

	/**
	 * Passed on to the adapter and to the follow request; it is 0 when the intent has no such
	 * extra.
	 */
	private int sourceId;
	private final int pageSize = 10;
	private ArrayList<FeedItem.RecommendUser> users = new ArrayList<>();
	private String keyword = "";

	private boolean noMoreData = false;
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_recommend);
		ButterKnife.bind(this);

		titleView2.setBackButton(getResources().getString(R.string.back), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		Intent intent = getIntent();

		String title = intent.getStringExtra("ikey_user_recommend_title");
		sourceId = intent.getIntExtra("ikey_user_recommend_sourceid", 0);

		if (!TextUtils.isEmpty(title)) {
			titleView2.setTitleText(title);
		}
		keyword = intent.getStringExtra("search_keyword");

		((SimpleItemAnimator) rv_user_recommend.getItemAnimator()).setSupportsChangeAnimations(false);
		// Change animations are turned off so notifyItemChanged after a follow tap redraws the
		// card in place without a cross-fade.
		rv_user_recommend.setTitleView(titleView2);

		layoutManager = new LinearLayoutManager(activity);
		rv_user_recommend.setLayoutManager(layoutManager);
		adapter = new UserRecommendAdapter(activity, users, keyword, sourceId);
		rv_user_recommend.setAdapter(adapter);
		rv_user_recommend.addOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				// Loads more only when scrolling stops with the last item visible, the list
				// non-empty and scrolled past its first item, and no earlier reply has marked the
				// end.
				if (newState == RecyclerView.SCROLL_STATE_IDLE &&
						layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1 &&
						adapter.getItemCount() > 0 && layoutManager.findFirstVisibleItemPosition() > 0 &&
						!noMoreData) {
					loadUsers(true);
				}
			}
		});
		adapter.setActionListener(new UserRecommendAdapter.OnCardActionListener() {

			@Override
			public void onItemAction(int position, boolean isAdd) {
				int userId = users.get(position).userInfo.id;
				RemoteRequests.updateRecordDetail(activity, userId, "", sourceId, 0, position, 0, replyHandler);

				// The follow state is set before any reply; code 1056 sets it back to 1 for the
				// card at msg.arg1.
				users.get(position).userInfo.followState = 2;
				adapter.notifyItemChanged(position);
			}
		});

		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				loadUsers(false);
			}
		});
		loadUsers(false);

	}

	private Handler replyHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Every reply ends the refresh spinner, follow replies included.
			swipeRefreshLayout.setRefreshing(false);

			switch (msg.what) {
			case 1343:
				if (msg.obj instanceof FeedItem.SearchQuery.Result) {
					FeedItem.SearchQuery.Result feedItems = (FeedItem.SearchQuery.Result)msg.obj;

					// A first-page reply empties the list before adding results, so a refresh
					// replaces rather than appends.
					if (page == 1) {
						users.clear();
						adapter.notifyDataSetChanged();
					}

					if (EmptyChecks.isNotEmpty(feedItems.users)) {
						Collections.addAll(users, feedItems.users);
						adapter.notifyDataSetChanged();
					} else {
						// An empty page marks the end; scrolling asks for nothing more until a
						// refresh resets noMoreData.
						noMoreData = true;
					}
				}

				break;

			case 1344:
				// Undoes the increment made by loadUsers(true), so the next scroll asks for the
				// same page again.
				page--;
				if (msg.obj != null) {
					ToastUtil.showShort(msg.obj.toString());
				}

				break;

			case 1056:
				if (msg.obj != null) {
					ToastUtil.showShort(msg.obj.toString());
				}
				users.get(msg.arg1).userInfo.followState = 1;
				adapter.notifyItemChanged(msg.arg1);

				break;

			default:
				break;
			}

		};
	};

	/**
	 * Example: two load-mores from a fresh list send pages 2 and 3; a refresh then sends page 1
	 * and clears noMoreData.
	 */
	private void loadUsers(boolean isLoadMore) {
		if (isLoadMore) {
			page++;
		} else {
			noMoreData = false;
			page = 1;
		}
		RemoteRequests.updateRecord(activity, keyword, 1, page, pageSize, replyHandler);
	}
}
