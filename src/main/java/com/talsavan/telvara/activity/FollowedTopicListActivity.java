/*
 * Shows the user's followed topics in a paged, pull-to-refresh list that swaps to an empty-state
 * view when no topics are loaded. A load starts on the first window focus, on a pull, or when
 * scrolling stops at the last row, and each of these goes through loadTopics. loadTopics raises
 * the page counter, sends the request with TopicHandler as the reply target, and marks the adapter
 * footer as loading. TopicHandler merges each reply into the topics list, sets the footer state,
 * then clears the loading flag and stops the spinner. While the loading flag is set, no second
 * request is started, and page always holds the number of the last page requested.
 */
package com.talsavan.telvara.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.LabelAdapter;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.view.BaseSwipeRefreshLayout;
import com.talsavan.telvara.view.RecyclerViewBindTitle;
import com.talsavan.telvara.view.TitleView2;
import com.telvara.proto.feed.model.FeedProto.TopicEntry;
import com.telvara.proto.topic.nano.TopicProto;
import com.telvara.tatalib.util.StringUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

public class FollowedTopicListActivity extends BaseActivity {
    @BindView(R.id.titleView) TitleView2 titleView;

    @BindView(R.id.followed_topic_layout) BaseSwipeRefreshLayout topicLayout;

    @BindView(R.id.follow_topic_list_view) RecyclerViewBindTitle listView;

    @BindView(R.id.empty_layout) View emptyLayout;

    @BindView(R.id.empty_placeholde_txt) TextView emptyTextview;

    private LinearLayoutManager layoutManager;

    private LabelAdapter adapter;

    /**
     * Rows shown in the list; the adapter is built from it, and the handler clears, appends to or
     * edits it in place before notifying the adapter.
     */
    private ArrayList<TopicEntry> topics = new ArrayList<>();

    /**
     * Built as a field initializer while the activity is constructed on the main thread, so its
     * messages are handled on the main thread between lifecycle callbacks.
     */
    private TopicHandler handler = new TopicHandler
            (FollowedTopicListActivity.this);

    /**
     * Set when a request is sent and cleared by either reply case; while it is true, pulls and
     * scroll-end loads send nothing.
     */
    private boolean loading = false;

    /**
     * onWindowFocusChanged fires on every focus gain and loss, so this flag lets only the first
     * call start the initial load.
     */
    private boolean firstLoad = true;

    /**
     * Last page number requested, 0 before any request. It is raised before sending and lowered
     * again when a page comes back empty or fails, so the next load asks for the same page again.
     */
    private int page = 0;

    private void initTitleBar(){
        titleView.setTitleText(getString(R.string.followed_topic));
        titleView.setBackButton("",
                new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        onBackPressed();
                    }
                });
        listView.setTitleView(titleView);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The first page is requested here, on first focus, rather than in onCreate.
        if (firstLoad) {
            firstLoad = false;
            loadTopics();
        }
    }

    private void loadTopics() {
        if (!loading) {
            loading = true;
            // The page is raised before the request goes out, so from this point on, page already
            // names the page in flight.
            page++;
            RemoteRequests.requestSuggestions(activity, page, handler);
            // Footer state 1 marks a page in flight; the handler later moves it to 0 (more may
            // follow) or 2 (no more pages).
            adapter.setFooterState(1);
        } else {
            // A pull that arrives while a request is pending only stops the spinner; the pending
            // reply is still merged when it comes.
            topicLayout.setRefreshing(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // A missing extra reads as -1, and nothing is changed in that case.
        if(requestCode == 1 && resultCode == Activity.RESULT_OK && data != null){
            int infoId = data.getIntExtra("topic_infos",-1);
            if(infoId != -1){
                int count = topics.size();
                for(int i = 0; i< count;i++){
                    // The scan stops at the first topic with the returned id, and only that row is
                    // rebound, and only if its unread count was above zero.
                    if(topics.get(i).id == infoId){
                        if(topics.get(i).unreadCount > 0){
                            topics.get(i).unreadCount = 0;
                            adapter.notifyItemChanged(i);
                        }
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed(){
        // Every back press, including the title-bar back button that routes here, reports
        // RESULT_OK to the caller.
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_followed_topic_list);
        ButterKnife.bind(this);
        initTitleBar();
        // The refresh spinner moves from an offset of 0 down to 100 pixels from the top, without
        // scaling.
        topicLayout.setProgressViewOffset(false, 0, 100);
        emptyTextview.setText("还没有关注的话题");
        adapter = new LabelAdapter(this, topics);
        layoutManager = new LinearLayoutManager(this);
        listView.setLayoutManager(layoutManager);
        listView.setHasFixedSize(true);
        listView.setAdapter(adapter);
        // The footer is attached only if the adapter has none yet: full width, wrap-content
        // height.
        if (adapter.getFooterView() == null) {
            View footView = View.inflate(activity, R.layout.item_foot_hint, null);
            footView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            adapter.setFooterView(footView);
        }
        topicLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(!loading) {
                    // Resetting to 0 makes loadTopics request page 1, and the handler clears the
                    // old rows when the page 1 reply arrives. For example, after three pages, a
                    // pull sends page 1 and then shows only its rows.
                    page = 0;
                    loadTopics();
                }else{
                    topicLayout.setRefreshing(false);
                }
            }
        });

        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // footer state 2: no more pages to load
                if(adapter.getFooterState() != 2){
                    // A next page loads only when the scroll has come to rest with the last
                    // adapter position visible and no request pending. Footer state 2 blocks
                    // further loads until a reply sets 0 again.
                    if(layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1
                            && !loading && newState == RecyclerView.SCROLL_STATE_IDLE){
                        loadTopics();
                    }
                }
            }
        });
    }

    /**
     * Handles both reply cases for the page in flight; it reads and writes the enclosing
     * activity's fields directly.
     */
    private class TopicHandler extends Handler {

        WeakReference activityRef;


        public TopicHandler(Activity parentActivity) {
            activityRef = new WeakReference(parentActivity);
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // followed topics loaded
                case 1173:{
                    // A reply whose payload is not the expected response is handled like the end
                    // of the data: the footer goes to state 2 and the page is rolled back.
                    if(msg.obj instanceof TopicProto.GetFollowTopicList.Response){
                        TopicProto.GetFollowTopicList.Response resultList = (TopicProto.GetFollowTopicList.Response) msg.obj;
                        ArrayList<TopicEntry> tempList = new ArrayList<TopicEntry>(Arrays.asList(
                                resultList.topics));
                        // A reply for page 1 replaces the whole list, which is what a
                        // pull-to-refresh relies on.
                        if (page == 1) {
                            topics.clear();
                        }
                        if (StringUtil.isNotEmpty(tempList)) {
                            topics.addAll(tempList);
                        } else {
                            // An empty page rolls page back by one. For example, if page 3 comes
                            // back empty, page becomes 2, so the next scroll-end load asks for
                            // page 3 again.
                            if (page > 0) {
                                page--;
                            }
                        }
                        adapter.notifyDataSetChanged();

                        // Fewer than 10 rows in a reply marks the last page. The footer is also
                        // hidden while the list holds fewer than 20 rows. For example, 7 rows on
                        // page 1 gives state 2 with the footer hidden, while 5 rows on page 3 (25
                        // in total) gives state 2 with the footer still visible.
                        if (tempList.size() < 10) {
                            adapter.setFooterState(2);
                            if (topics.size() < 20) {
                                adapter.getFooterView()
                                        .setVisibility(View.INVISIBLE);
                            }
                        } else {
                            adapter.setFooterState(0);
                        }
                    }else{
                        adapter.setFooterState(2);
                        if (topics.size() < 20) {
                            adapter.getFooterView()
                                    .setVisibility(View.INVISIBLE);
                        }
                        adapter.notifyDataSetChanged();
                        if (page > 0) {
                            page--;
                        }
                    }
                    // The empty-state view depends on the whole list, not on this reply, so an
                    // empty later page does not hide earlier rows.
                    if(StringUtil.isEmpty(topics)){
                        topicLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }else{
                        topicLayout.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                    }
                    // The flag is cleared only after the merge, so a scroll event cannot start the
                    // next page against a half-updated list.
                    loading = false;
                    topicLayout.setRefreshing(false);
                } break;

                // loading followed topics failed
                case 1174:{
                    // On failure, page is rolled back and the footer returns to state 0, so the
                    // next scroll-end load retries the same page.
                    loading = false;
                    if (page > 0) {
                        page--;
                    }
                    topicLayout.setRefreshing(false);
                    if (msg.obj instanceof String) {
                        ToastUtil.showShort(msg.obj.toString());
                    }
                    adapter.setFooterState(0);
                } break;
            }
        }
    }
}
