/*
 * Shows a topic list that refreshes on pull and loads more on scroll, with every server reply
 * handled in TopicListMessageHandler. onCreate binds views, sets the title and wires the
 * RecyclerView before it sends the first RemoteRequests.request11043 call. The refresh and
 * load-more listeners send the same request with other arguments. The page and isEnd fields are
 * shared by those listeners and the handler: refresh resets both, load-more raises page only while
 * isEnd is false, and the handler sets isEnd on an empty reply and clears items before adding only
 * when page is 1.
 */
package com.talsavan.telvara.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.LoadMoreScrollListener;
import com.talsavan.telvara.adapter.TopicListAdapter;
import com.talsavan.telvara.utility.DblClickListener;
import com.talsavan.telvara.utility.ListDividerDecoration;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.view.TitleView;
import com.telvara.proto.feed.model.FeedProto.FeedItem;
import com.telvara.tatalib.callback.SimpleCallback;
import com.telvara.tatalib.widget.TataLinearLayoutManager;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 专用于动态列表查看的页面
 */
public class TopicListActivity extends BaseActivity {

    @BindView(R.id.topic_list_coordinator)
    CoordinatorLayout coordinatorLayout;
    @BindView(R.id.my_toolbar)
    Toolbar toolbar;
    @BindView(R.id.title_view)
    TitleView titleView;
    @BindView(R.id.label_srl)
    SwipeRefreshLayout srl;
    @BindView(R.id.label_rv)
    RecyclerView rv;

    private TopicListAdapter adapter;
    /**
     * Handed to TopicListAdapter when the adapter is built, and afterwards only changed in place
     * by clear and addAll, never reassigned.
     */
    private List<FeedItem.ListItem> items = new ArrayList<>();
    private String title;

    /**
     * Built in a field initializer; the handler reaches this activity only through a
     * SoftReference, so replies that arrive after the reference has been cleared are dropped.
     */
    private TopicListMessageHandler messageHandler = new TopicListMessageHandler(this);
    /**
     * Starts at 1, so the first reply clears items before adding; onRefresh sets it back to 1 and
     * onLoadMore adds one per request.
     */
    private int page = 1;
    /**
     * Set by the handler when a reply has no topics; it stops onLoadMore from sending more
     * requests until a refresh resets it.
     */
    private boolean isEnd = false;
    private long lastRequestTime = 0;

    @OnClick(R.id.navi_icon)
    void setBackListener() {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_list);
        ButterKnife.bind(this);
        initTitle();
        initList();

        // Sent after initList because the handler touches srl and adapter, which must exist by the
        // time a reply is handled.
        RemoteRequests.request11043(activity, 0, false, messageHandler);
    }

    private void initTitle() {
        title = getIntent().getStringExtra("topic_list_title");
        if (TextUtils.isEmpty(title)) {
            titleView.setTitleText(R.string.string_id_topic_recommend);
        } else {
            titleView.setTitleText(title);
        }

        // The callback's onFinished smooth-scrolls the list back to position 0; the listener gets
        // messageHandler as well as the callback.
        toolbar.setOnClickListener(new DblClickListener(messageHandler, new SimpleCallback() {
            @Override
            public void onFinished() {
                rv.smoothScrollToPosition(0);
            }
        }));
    }

    private void initList() {

        // Inflating with a null parent drops the root layout parameters from the XML, so width and
        // height are set here explicitly.
        View footView = LayoutInflater.from(activity).inflate(R.layout.item_foot_hint, null);
        footView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        adapter = new TopicListAdapter(activity, items);
        adapter.setFooterView(footView);
        // The handler later changes this state to 2 when an empty reply arrives with at least 20
        // items shown, and to 0 on an error reply.
        adapter.setLoadState(1);
        TataLinearLayoutManager linearLayoutManager = new TataLinearLayoutManager(activity);
        rv.addItemDecoration(new ListDividerDecoration(activity));
        rv.setLayoutManager(linearLayoutManager);
        rv.setAdapter(adapter);

        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting page makes the handler's page 1 branch clear the old items when the
                // reply arrives; resetting isEnd turns load-more back on.
                page = 1;
                isEnd = false;
                RemoteRequests.request11043(activity, 0, true, messageHandler);
            }
        });

        rv.addOnScrollListener(new LoadMoreScrollListener() {
            @Override protected void onLoadMore() {
                if (!isEnd) {
                    page++;
                    RemoteRequests.request11043(activity, 1, false, messageHandler);
                }
            }
        });
    }

    /**
     * Static, so it holds no implicit reference to the activity and reaches it only through
     * activityRef.
     */
    static class TopicListMessageHandler extends Handler {

        SoftReference<TopicListActivity> activityRef;

        public TopicListMessageHandler(TopicListActivity activity) {
            this.activityRef = new SoftReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TopicListActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 1317:
                    // The spinner stops for every such message, even when obj is not a
                    // TopicListResult.
                    activity.srl.setRefreshing(false);
                    if (msg.obj instanceof FeedItem.TopicResponses.TopicListResult) {
                        FeedItem.TopicResponses.TopicListResult result = (FeedItem.TopicResponses.TopicListResult) msg.obj;
                        // An empty reply ends paging and breaks before the page check, so items
                        // are left as they were; for example, a refresh that returns no topics
                        // keeps the previous list on screen.
                        if (result.topics.length == 0) {
                            activity.isEnd = true;
                            if (activity.items.size() >= 20) {
                                activity.adapter.setLoadState(2);
                            }
                            break;
                        }
                        // Page 1 replaces the list and later pages append: 20 shown items plus a
                        // second-page reply of 10 topics give 30.
                        if (activity.page == 1) {
                            activity.items.clear();
                        }
                        activity.items.addAll(Arrays.asList(result.topics));
                        activity.adapter.notifyDataSetChanged();
                    }
                    break;
                case 1318:
                    // An error reply sets the load state to 0, stops the spinner and shows the
                    // message when obj is a String.
                    activity.adapter.setLoadState(0);
                    activity.srl.setRefreshing(false);
                    if (msg.obj instanceof String) {
                        String error = (String) msg.obj;
                        ToastUtil.showShort(error);
                    }
                    break;
            }

        }
    }

}
