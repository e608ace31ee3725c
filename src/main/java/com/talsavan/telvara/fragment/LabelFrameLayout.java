/*
 * Shows a pull-to-refresh list of topic labels, loaded in pages keyed by the id of the last label
 * received. loadItems sends request11043 and tags it with a sequence number, so only the newest
 * reply reaches the shared handler, which rebuilds or extends the items list the adapter reads.
 * The first load starts on the first window-focus change. A swipe refresh resets lastId to 0 and
 * reloads, and a scroll-state change with the last row visible fetches the next page. On a fresh
 * load a synthetic followed entry with id followedTopicId may be put first, and resetFollowState
 * clears its unread count.
 */
package com.talsavan.telvara.fragment;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.LabelAdapter;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.view.BaseTitleView;
import com.talsavan.telvara.view.RecyclerViewBindTitle;
import com.telvara.proto.feed.model.FeedProto.FeedItem;
import com.telvara.proto.feed.model.FeedProto.TopicEntry;
import com.telvara.tatalib.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class LabelFrameLayout extends FrameLayout {

    /**
     * Marker id for the synthetic followed entry: the handler gives it this id, and
     * resetFollowState finds the entry by it at index 0.
     */
    static public int followedTopicId = -100;

    /**
     * Id of the last label received, sent as the paging cursor; when it is 0, the next reply
     * replaces the list instead of appending.
     */
    private int lastId;
    /**
     * True while a request is out; it blocks further scroll loads until the handler sees 1317 or
     * 1318.
     */
    private boolean loading;
    /**
     * The adapter gets this same list instance, so every change here is followed by a notify call
     * on the adapter.
     */
    private List<TopicEntry> items = new ArrayList<TopicEntry>();
    private LabelAdapter adapter;
    private Activity activity;

    /**
     * Makes the focus-triggered first load happen only once.
     */
    private boolean needsInitialLoad = true;
    /**
     * Number of the latest request; results of earlier requests are dropped.
     */
    private int requestSeq;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerViewBindTitle recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Receives request11043 results. The no-argument Handler binds to the looper of the thread that
     * builds this view.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1317: // labels loaded
                    if (msg.obj instanceof FeedItem.TopicResponses.TopicListResult) {
                        FeedItem.TopicResponses.TopicListResult result = (FeedItem.TopicResponses.TopicListResult) msg.obj;
                        List<TopicEntry> labels = new ArrayList<>();
                        for (FeedItem.ListItem listItem : result.topics) {
                            labels.add(listItem.topic);
                        }
                        // lastId is 0 only for the first page or after a refresh, so the old list
                        // is cleared and the followed entry is rebuilt; later pages only append.
                        if (lastId == 0) {
                            items.clear();
                            if (result.hasFollowed) {
                                TopicEntry labelItem = new TopicEntry();
                                labelItem.id = followedTopicId;
                                labelItem.name = activity.getString(R.string.followed_topic);
                                labelItem.unreadCount = result.followedUnreadCount;
                                items.add(0, labelItem); // first item is followed topic
                            }
                        }
                        items.addAll(labels);
                        adapter.notifyDataSetChanged();
                        // An empty page means everything is loaded. The footer gets the all-loaded
                        // hint either way, but with 12 items it stays invisible (below 20) and
                        // with 25 it shows.
                        if (labels.size() > 0) {
                            // The next scroll load sends this id as its cursor.
                            lastId = labels.get(labels.size() - 1).id;
                        } else {
                            View footView = adapter.getFootView();
                            if (footView != null) {
                                if (items.size() < 20) {
                                    footView.setVisibility(View.INVISIBLE);
                                } else {
                                    footView.setVisibility(View.VISIBLE);
                                }
                                footView.findViewById(R.id.pb_loading).setVisibility(View.GONE);
                                ((TextView) footView.findViewById(R.id.tv_hint)).setText(R.string.has_load_all);
                            }
                        }
                    } else {
                        // A 1317 reply whose obj is not a TopicListResult is treated like an empty
                        // page and marks the list as fully loaded.
                        View footView = adapter.getFootView();
                        if (footView != null) {
                            if (items.size() < 20) {
                                footView.setVisibility(View.INVISIBLE);
                            } else {
                                footView.setVisibility(View.VISIBLE);
                            }
                            footView.findViewById(R.id.pb_loading).setVisibility(View.GONE);
                            ((TextView) footView.findViewById(R.id.tv_hint)).setText(R.string.has_load_all);
                        }
                    }
                    loading = false;
                    break;
                case 1318: // loading labels failed
                    loading = false;
                    break;
                default:
                    break;
            }
            // Runs for every message, unknown codes included, so the spinner started by
            // onWindowFocusChanged or a swipe always stops.
            refreshLayout.setRefreshing(false);
        }
    };

    public LabelFrameLayout(Activity activity) {
        super(activity);
        this.activity = activity;
        initViews();
    }

    private void loadItems(int lastId, boolean refresh) {
        loading = true;
        // Each call raises the counter, and the wrapper compares against the counter at reply
        // time. A reply overtaken by a newer request is dropped, and loading stays true until the
        // newer one answers.
        final int seq = ++requestSeq;
        RemoteRequests.request11043(activity, lastId, refresh, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (seq == requestSeq) {
                    handler.handleMessage(msg);
                }
            }
        });
    }

    private void initViews() {
        View rootView = inflate(activity, R.layout.fragment_label, null);
        addView(rootView);
        recyclerView = (RecyclerViewBindTitle) findViewById(R.id.rv_label);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_label);
        refreshLayout.setProgressViewOffset(false, 0, 100);
        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new LabelAdapter(activity, items);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Checked on every scroll-state change. It needs the last row visible, no request
                // out, a non-empty list, and a first visible row above 0, so a list that fits on
                // screen does not page.
                if (layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1 && !loading && items.size() > 0) {
                    if (layoutManager.findFirstVisibleItemPosition() > 0) {
                        loadItems(lastId, false);
                    }
                }

                // The footer is added only while dragging and only when the list holds more items
                // than the visible span; for example, 15 items with rows 0 to 9 visible gives 15 >
                // 9.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (adapter.getFootView() == null) {
                        final int first = layoutManager.findFirstVisibleItemPosition();
                        final int last = layoutManager.findLastVisibleItemPosition();
                        if (items.size() > last - first) {
                            View footview = inflate(activity, R.layout.item_foot_hint, null);
                            footview.setLayoutParams(new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT));
                            adapter.setFootView(footview);
                        }
                    }
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                View footView = adapter.getFootView();
                if (footView != null) {
                    footView.setVisibility(View.VISIBLE);
                    footView.findViewById(R.id.pb_loading).setVisibility(View.VISIBLE);
                    ((TextView) footView.findViewById(R.id.tv_hint)).setText(R.string.tata_loading);
                }
                // Setting lastId to 0 before the call makes the reply replace the list rather than
                // append.
                loadItems(lastId = 0, true);
            }
        });
    }

    public void resetFollowState() {
        if (StringUtil.isNotEmpty(items)) {
            // Only an entry at position 0 carrying followedTopicId is touched; the other labels
            // keep their counts.
            if (items.get(0).id == followedTopicId) {
                items.get(0).unreadCount = 0;
                adapter.notifyItemChanged(0);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus can change many times, and the flag keeps the load to the first change. This
        // initial load passes refresh as false, while a swipe passes true.
        if (needsInitialLoad) {
            needsInitialLoad = false;
            refreshLayout.setRefreshing(true);
            loadItems(0, false);
        }
    }

    public void setTitleView(BaseTitleView baseTitleView) {
        recyclerView.setTitleView(baseTitleView);
    }
}
