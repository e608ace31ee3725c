/*
 * Shows a cursor-paged list of follow notifications with pull-to-refresh and load-more on scroll.
 * Every request goes through RemoteRequests.updateSignature2 with the current cursor and the
 * shared handler. The handler appends each page, starting the list over when the cursor is empty,
 * then moves the cursor to the last item's cursor and records whether the end was reached. The
 * first page loads on the first window focus, and leaving by back resets the stored follow
 * notification count and flag.
 */
package com.talsavan.telvara.activity;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.FollowListAdapter;
import com.talsavan.telvara.databinding.ActivityFollowNotifyBinding;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;
import com.telvara.proto.social.nano.SocialProto;
import com.telvara.tatalib.util.UserPrefs;

import java.util.ArrayList;
import java.util.Arrays;

public class FollowNotifyListActivity extends BaseActivity {
    private ActivityFollowNotifyBinding binding;

    private FollowListAdapter adapter;

    private LinearLayoutManager layoutManager;
    /**
     * Empty means the next response starts a fresh list; otherwise it holds the cursor of the last
     * loaded item, which is sent to fetch the page after it.
     */
    private String cursor = "";
    private ArrayList<com.telvara.protocol.relation.message.RelationMessages.FollowList.Response.FollowItem> notifyList = new ArrayList<>();
    /**
     * Set from each response's isEnd; while true, scrolling no longer asks for pages, but a
     * pull-to-refresh still sends a request.
     */
    private boolean endReached;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1325:
                    if (msg.obj instanceof SocialProto.GetFollowNotifyList.Response) {
                        SocialProto.GetFollowNotifyList.Response response = (SocialProto.GetFollowNotifyList.Response) msg.obj;
                        // Worked example: after a refresh the cursor is empty, so a 20-item page
                        // replaces the list and cursor becomes item 19's cursor. The next 20-item
                        // page is appended, giving 40 items, and cursor moves to item 39's.
                        if (TextUtils.isEmpty(cursor)) {
                            notifyList.clear();
                        }
                        notifyList.addAll(Arrays.asList(response.items));
                        adapter.setRelations(notifyList);
                        // An empty first page leaves cursor empty, so the next response again
                        // replaces the list.
                        if (notifyList.size() > 0) {
                            cursor = notifyList.get(notifyList.size() - 1).cursor;
                        }
                        endReached = response.isEnd;
                    }
                    break;
                case 1326:
                    if (msg.obj != null) {
                        ToastUtil.showShort(msg.obj.toString());
                    }
                    break;
            }
            // Runs after every message, whether success, error or any other what, so each reply
            // stops the spinner.
            binding.swipeRefreshLayout.setRefreshing(false);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_follow_notify);
        binding.titleView.setTitleText(getString(R.string.FollowNotifyListActivity_follow_notify));
        binding.titleView.setBackButton(getString(R.string.tab_information), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        binding.titleView.setButton1(R.drawable.setting_selector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, SettingFollowFlagActivity.class));
            }
        });
        binding.rvFollowList.setTitleView(binding.titleView);
        layoutManager = new LinearLayoutManager(activity);
        binding.rvFollowList.setLayoutManager(layoutManager);
        adapter = new FollowListAdapter(this);
        binding.rvFollowList.setAdapter(adapter);

        binding.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting the cursor first makes the handler clear the list when this response
                // arrives.
                cursor = "";
                RemoteRequests.updateSignature2(activity, cursor, handler);
            }
        });
        binding.rvFollowList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Loads more only when scrolling has stopped, the end is not reached,
                // rvFollowList.isScrollingUp returns true, the list is non-empty and its last item
                // is visible. With 20 items, last visible position 19 qualifies and 18 does not.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                    if (!endReached && binding.rvFollowList.isScrollingUp() && notifyList.size() > 0 && (lastVisibleItemPosition >= notifyList.size() - 1)) {
                        RemoteRequests.updateSignature2(activity, cursor, handler);
                    }
                }
            }
        });
    }

    /**
     * Makes the first-focus load run only once.
     */
    boolean firstLoad = true;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (firstLoad) {
            firstLoad = false;
            // The spinner is shown here because this load is not started by a pull. cursor is
            // still empty at this point, so the handler replaces the list.
            binding.swipeRefreshLayout.setRefreshing(true);
            RemoteRequests.updateSignature2(activity, "", handler);
        }
    }

    @Override
    public void onBackPressed() {
        // Both prefs are reset only on back; leaving the screen another way keeps the stored count
        // and flag.
        super.onBackPressed();
        UserPrefs.setFollowNotifyCount(activity, 0);
        UserPrefs.setFollowNotifyFlag(activity, false);
    }
}
