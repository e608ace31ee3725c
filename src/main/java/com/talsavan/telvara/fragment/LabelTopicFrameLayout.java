/*
 * Shows a paged list of topics for one label and category. Page 1 is reloaded at construction, on
 * swipe, and when the activity reports interactive true; the next page is fetched when scrolling
 * stops on the last row. loadTopics sends submitMultiIntRequest with the page number and the
 * contentId of the last topic as cursor, and tags it with a sequence number so only the newest
 * reply reaches the shared handler. The handler replaces topics on page 1 and appends otherwise,
 * and a failure steps page back so the same page is requested again.
 */
package com.talsavan.telvara.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.talsavan.telvara.R;
import com.talsavan.telvara.activity.LabelTopicActivity;
import com.talsavan.telvara.adapter.TopicAdapter;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.view.RecyclerViewBindTitle;
import com.talsavan.telvara.view.TitleView2;
import com.telvara.proto.content.model.ContentProtocol.ContentHolder;
import com.telvara.proto.feed.model.FeedProto.FeedItem;

import java.util.ArrayList;
import java.util.List;

public class LabelTopicFrameLayout extends FrameLayout{

    private final SwipeRefreshLayout refreshLayout;
    private final LinearLayoutManager layoutManager;

    private int categoryType;
    private int labelId;
    private int sortOrder;

    private List<FeedItem> topics = new ArrayList<>();
    private TopicAdapter adapter;
    /**
     * The page the pending reply belongs to; the handler reads it to choose between replacing and
     * appending.
     */
    private int page = 1;
    private boolean loading;
    private int requestSeq;

    /**
     * Handles submitMultiIntRequest results; page 1 replaces the list and later pages append.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1127: // topics loaded
                    if (msg.obj instanceof ContentHolder.ContentPayload) {
                        ContentHolder.ContentPayload result = (ContentHolder.ContentPayload) msg.obj;
                        // page is read at reply time, after the sending call has already raised it
                        // or reset it to 1.
                        if (page == 1) {
                            topics.clear();
                        }
                        for (FeedItem item : result.items) {
                            topics.add(item);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    // Cleared for any 1127 message, even one without a Result, so paging can
                    // resume.
                    loading = false;
                    refreshLayout.setRefreshing(false);
                    break;
                case 1128: // loading topics failed
                    // Undoes the ++page from the scroll listener so the next scroll asks for the
                    // same page again; page 1 stays at 1.
                    if (page > 1) {
                        page--;
                    }
                    loading = false;
                    refreshLayout.setRefreshing(false);
                    break;
                default:
                    break;
            }
        }
    };

    public LabelTopicFrameLayout(final LabelTopicActivity activity, TitleView2 titleView2, final int categoryType, final int labelId) {
        super(activity);
        this.categoryType = categoryType;
        this.labelId = labelId;

        View rootView = inflate(getContext(), R.layout.pager_label, null);
        addView(rootView);
        RecyclerViewBindTitle recyclerView = (RecyclerViewBindTitle) rootView.findViewById(R.id.rv_label);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_label);

        recyclerView.setTitleView(titleView2);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new TopicAdapter(activity, activity, topics);
        recyclerView.setAdapter(adapter);
        activity.addListener(new LabelTopicActivity.OnLikeStateListener() {
            @Override
            public void setInteractive(boolean interactive) {
                // true reloads from page 1, while false only redraws the rows already held.
                if (interactive) {
                    loadTopics(labelId, page = 1, sortOrder);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadTopics(labelId, page = 1, sortOrder);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Paging needs scrolling to have stopped on the last adapter row, no request
                    // out, a non-empty list, and the first row scrolled out of view.
                    if (layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1 && !loading && topics.size() > 0) {
                        if (layoutManager.findFirstVisibleItemPosition() > 0) {
                            // page is raised before the request is sent, so the handler sees a
                            // value above 1 and appends.
                            loadTopics(labelId, ++page, sortOrder);
                        }
                    }
                }
            }
        });

        // The first load runs at construction with page 1 and without showing the refresh spinner.
        loadTopics(labelId, page, sortOrder);
    }

    private void loadTopics(final int labelId, final int page, int sortOrder) {
        loading = true;
        // As in the label list, a stale reply is dropped without clearing loading, so loading
        // stays true until the newest request answers.
        final int seq = ++requestSeq;
        // The cursor is 0 on page 1 or when the list is empty; otherwise it is the contentId of
        // the last topic held. For example, a page 3 request sends the id of the last item from
        // page 2.
        RemoteRequests.submitMultiIntRequest(getContext(), this.categoryType, labelId, page,
                page == 1 || topics.isEmpty() ? 0 : topics.get(topics.size() - 1).contentId, sortOrder, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // Replies to requests made before the latest one are dropped.
                        if (seq == requestSeq) {
                            handler.handleMessage(msg);
                        }
                    }
                });
    }
}
