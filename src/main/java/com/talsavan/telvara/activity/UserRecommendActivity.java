/*
 * Shows recommended users with pull-to-refresh, load-more on scroll and an action on each card.
 * onCreate reads title and sourceId from the intent, derives listType from sourceId and sends the
 * first RemoteRequests.updateSettings request. Refresh and load-more send the same request, and
 * the isLoading flag each one sets tells requestHandler whether to replace or extend items. The
 * card action sends updateRecordDetail with the item's position and sets that user's status to 2
 * at once; a 1056 reply carrying the position in arg1 then sets it to 1.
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

import java.util.ArrayList;

public class UserRecommendActivity extends BaseActivity {

  @BindView(R.id.titleView2)
  TitleView2 titleView2;
  @BindView(R.id.rv_user_recommend)
  RecyclerViewBindTitle rv_user_recommend;
  private LinearLayoutManager layoutManager;
  @BindView(R.id.swipeRefreshLayout)
  SwipeRefreshLayout swipeRefreshLayout;
  private UserRecommendAdapter adapter;
  private int sourceId;
  /**
   * Only sourceId 41 changes this to 3; 36 and every other value keep 1.
   */
  private int listType = 1;
  /**
   * True after a load-more and false after a refresh or on first load; the handler reads it to
   * choose between appending and replacing.
   */
  private boolean isLoading;
  private final int pageSize = 10;

  private ArrayList<FeedItem.RecommendUser> items = new ArrayList<>();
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

    if (sourceId == 36) {
      listType = 1;
    } else if (sourceId == 41) {
      listType = 3;
    }


    ((SimpleItemAnimator) rv_user_recommend.getItemAnimator()).setSupportsChangeAnimations(false);
    //绑定标题栏控件
    rv_user_recommend.setTitleView(titleView2);

    layoutManager = new LinearLayoutManager(activity);
    rv_user_recommend.setLayoutManager(layoutManager);
    adapter = new UserRecommendAdapter(activity, items, sourceId);
    rv_user_recommend.setAdapter(adapter);
    rv_user_recommend.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        /**
         * 加载更多逻辑
         */
        if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager.findLastVisibleItemPosition() == adapter
            .getItemCount() - 1 && adapter.getItemCount() > 0 && layoutManager.findFirstVisibleItemPosition() > 0) {
          // Reached only when scrolling has stopped with the last item visible, the list non-empty
          // and the first item scrolled off. A list short enough to show in full, where the first
          // visible position is 0, therefore never loads more.
          isLoading = true;
          RemoteRequests.updateSettings(activity, pageSize, listType, true, false, requestHandler);
        }
      }
    });

    adapter.setActionListener(new UserRecommendAdapter.OnCardActionListener() {
      @Override
      public void onItemAction(int position, boolean isFollow) {
        // The position is sent with the request so that the 1056 reply can find the same item
        // through arg1.
        int targetId = items.get(position).user.userId;
        RemoteRequests.updateRecordDetail(activity, targetId, "", sourceId, 0, position, 0, requestHandler);
        // Set before any reply arrives, so the card updates at once.
        items.get(position).user.status = 2;
        adapter.notifyItemChanged(position);
      }
    });
    swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        // The reply will replace items rather than append to them.
        isLoading = false;
        RemoteRequests.updateSettings(activity, pageSize, listType, true, false, requestHandler);
      }
    });
    // isLoading is still false here, so the first reply fills the empty list by replacement.
    RemoteRequests.updateSettings(activity, pageSize, listType, true, true, requestHandler);
  }

  /**
   * Created as an instance field while the activity is built, so it runs on that thread's looper
   * and works on the activity's fields directly.
   */
  private Handler requestHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      // The spinner stops for every message, including the 1056 and 1338 replies.
      swipeRefreshLayout.setRefreshing(false);
      switch (msg.what) {
        case 1337:
          if (msg.obj instanceof FeedItem.Responses.RecommendUserListResponse) {
            FeedItem.Responses.RecommendUserListResponse recommendUserListResponse = (FeedItem.Responses.RecommendUserListResponse) msg.obj;
            // A refresh reply of 10 users leaves exactly those 10; a load-more reply of 10 after
            // them gives 20.
            if (!isLoading) {
              items.clear();
            }
            for (FeedItem.RecommendUser user : recommendUserListResponse.users) {
              items.add(user);
            }
            // Passes the same items list after it has been changed in place.
            adapter.updateItems(items);
          }
          break;
        case 1338:
          if (msg.obj != null) {
            ToastUtil.showShort(msg.obj.toString());
          }
          break;
        case 1056:
          if (msg.obj != null) {
            ToastUtil.showShort(msg.obj.toString());
          }
          // arg1 is used as a list position; a position that a refresh has left out of the list is
          // skipped.
          if (msg.arg1 >= 0 && msg.arg1 < items.size()) {
            // Status 1 replaces the 2 that was set when the action was sent.
            items.get(msg.arg1).user.status = 1;
            adapter.notifyItemChanged(msg.arg1);
          }
          break;
      }
    }
  };


}
