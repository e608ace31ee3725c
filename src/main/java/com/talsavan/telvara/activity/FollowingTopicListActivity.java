/*
 * Shows the topics the user follows as a page-numbered list with pull-to-refresh, load-more on
 * scroll, and an empty view that links to a topic list. onCreate requests page 1, and refreshing
 * resets paging and swaps in a new TopicHandler. TopicHandler ignores any message not sent to the
 * current handler, so replies to requests made before a refresh are dropped. A successful reply
 * fills topicList, switches between list and empty view, marks the end on an empty page and
 * schedules a footer state update, while a failed reply undoes the page step.
 */
package com.talsavan.telvara.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.FollowingTopicAdapter;
import com.talsavan.telvara.adapter.LoadMoreScrollListener;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.view.TitleView;
import com.talsavan.telvara.widget.MyToolBarWidget;
import com.telvara.proto.topic.nano.TopicProto;
import com.telvara.tatalib.util.LogUtil;
import com.telvara.tatalib.widget.TataLinearLayoutManager;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FollowingTopicListActivity extends BaseActivity {


    @BindView(R.id.following_topic_list_rv)
    RecyclerView rv;
    @BindView(R.id.empty_layout_with_guide)
    LinearLayout emptyLayout;
    @BindView(R.id.empty_placeholde_txt)
    TextView tvEmptyTip;
    @BindView(R.id.goto_guide_tv)
    TextView tvGoto;
    @BindView(R.id.following_topic_srl)
    SwipeRefreshLayout srl;

    @BindView(R.id.title_view)
    TitleView titleView;
    @BindView(R.id.my_toolbar)
    MyToolBarWidget toolbar;

    private LinearLayoutManager layoutManager;
    private FollowingTopicAdapter adapter;
    private List<com.telvara.proto.feed.model.FeedProto.TopicEntry> topicList = new ArrayList<>();
    /**
     * One-based page of the latest request. Load-more increments it before sending, and a failed
     * reply steps it back.
     */
    private int page = 1;
    /**
     * Set once a reply brings no topics; it blocks load-more until a refresh clears it.
     */
    private boolean loadedAll = false;
    /**
     * Replaced on every refresh, and handler identity decides which replies are still current.
     */
    private TopicHandler handler = new TopicHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_following_topic_list);
        ButterKnife.bind(this);
        setupViews();
        RemoteRequests.requestSuggestions(activity, page, handler);
    }

    private void setupViews() {
        tvEmptyTip.setText(R.string.string_id_no_following_topic);
        tvGoto.setText(R.string.string_id_goto_hot_topic);

        tvGoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, TopicListActivity.class);
                startActivityForResult(intent, 2001);
            }
        });
        toolbar.setLeftIconAndClickListener(R.drawable.blue_back_selector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        View footView = LayoutInflater.from(activity).inflate(R.layout.item_foot_hint, null);
        footView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        adapter = new FollowingTopicAdapter(activity, topicList);
        layoutManager = new TataLinearLayoutManager(activity);
        adapter.setFooterView(footView);
        // The footer starts in load state 1, the same state load-more sets while a page is
        // pending.
        adapter.setLoadState(1);
        rv.setLayoutManager(layoutManager);
        rv.setAdapter(adapter);
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshTopics();
            }
        });

        rv.addOnScrollListener(new LoadMoreScrollListener() {
            @Override
            protected void onLoadMore() {
                LogUtil.logDebug(tag, System.currentTimeMillis() + "");
                // While a refresh is in progress or the end is reached, no request goes out and
                // page stays unchanged.
                if (!loadedAll && !srl.isRefreshing()) {
                    adapter.setLoadState(1);
                    page++;
                    RemoteRequests.requestSuggestions(activity, page, handler);
                    adapter.setLoadState(1);
                }
            }
        });
    }

    private void refreshTopics() {
        LogUtil.logDebug(tag, "onrefresh");
        loadedAll = false;
        page = 1;
        // Replies and delayed footer messages still queued for the old handler now fail the
        // identity check in TopicHandler.handleMessage. A late page-2 reply therefore cannot be
        // appended after page 1 is reloaded.
        handler = new TopicHandler(this);
        RemoteRequests.requestSuggestions(activity, page, handler);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from the topic list, whatever its resultCode, shows the list instead of the
        // empty view and reloads from page 1 with the spinner on. The reply then decides again
        // which of the two is shown.
        if (requestCode == 2001) {
            emptyLayout.setVisibility(View.GONE);
            rv.setVisibility(View.VISIBLE);
            srl.setRefreshing(true);
            refreshTopics();
        }
    }

    static class TopicHandler extends Handler {

        /**
         * Soft reference: if the activity has been reclaimed, get returns null and the message is
         * dropped.
         */
        private SoftReference<FollowingTopicListActivity> activityRef;

        public TopicHandler(FollowingTopicListActivity activity) {
            activityRef = new SoftReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FollowingTopicListActivity activity = activityRef.get();
            // Only the handler currently stored in the activity acts on messages; any other
            // instance does nothing.
            if (activity != null && activity.handler == this) {
                switch (msg.what) {
                    case 111:
                        // update the footer's load state once the list has been laid out
                        if (activity.loadedAll) {
                            activity.adapter.setLoadState(2);
                        } else {
                            // Example: with getItemCount 21 and last visible position 15 the state
                            // becomes 1, and at position 20 it becomes 0.
                            int pos = activity.layoutManager.findLastVisibleItemPosition();
                            if (pos < activity.adapter.getItemCount() - 1) {
                                activity.adapter.setLoadState(1);
                            } else {
                                activity.adapter.setLoadState(0);
                            }
                        }
                        break;
                    case 1173:
                        activity.srl.setRefreshing(false);
                        if (msg.obj instanceof TopicProto.GetFollowTopicList.Response) {
                            TopicProto.GetFollowTopicList.Response response = (TopicProto.GetFollowTopicList.Response) msg.obj;
                            // Page 1 replaces the list, and later pages are appended.
                            if (activity.page == 1) {
                                activity.topicList.clear();
                            }
                            activity.topicList.addAll(Arrays.asList(response.topics));
                            activity.adapter.notifyDataSetChanged();
                            if (activity.topicList.size() == 0) {
                                activity.emptyLayout.setVisibility(View.VISIBLE);
                                activity.rv.setVisibility(View.GONE);
                            } else {
                                activity.emptyLayout.setVisibility(View.GONE);
                                activity.rv.setVisibility(View.VISIBLE);
                            }
                            // Only an empty page marks the end, not a short one. A last page of 3
                            // topics still allows one more request, which then returns 0 topics.
                            if (response.topics.length == 0) {
                                activity.loadedAll = true;
                            }
                            // Sent through activity.handler, which is this handler after the
                            // identity check, and delayed by 100 ms. Only the success branch sends
                            // it.
                            activity.handler.sendEmptyMessageDelayed(111, 100L);
                        }
                        break;
                    case 1174:
                        activity.srl.setRefreshing(false);
                        // Undoes the load-more step so the next scroll retries the same page. If
                        // page 3 fails, page drops to 2 and the next load-more asks for 3 again;
                        // page 1 stays 1.
                        if (activity.page > 1) {
                            activity.page--;
                        }
                        if (msg.obj instanceof String) {
                            ToastUtil.showShort((String) msg.obj);
                        }
                        break;
                }
            }
        }
    }
}
