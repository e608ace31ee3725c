/*
 * Builds the topic feed screen: a swipe-to-refresh RecyclerView backed by the topics list, which
 * TopicAdapter renders and which the Handler below fills from RemoteRequests replies. On the first
 * window focus the last cached first page is shown and a fresh request is sent. Pull-to-refresh
 * repeats that request, and coming to rest at the bottom asks for another page. The loading flag
 * stops a second list request while one is running. Rows call back through onCommentAction, which
 * wires the item menu (delete for the user's own topic, report for others), the spring-animated
 * like toggle and the comment button.
 */
package com.talsavan.telvara.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.rebound.Spring;
import com.google.protobuf.nano.MessageNano;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talsavan.telvara.Application;
import com.talsavan.telvara.R;
import com.talsavan.telvara.activity.BaseActivity;
import com.talsavan.telvara.adapter.CommentActionListener;
import com.talsavan.telvara.adapter.TopicAdapter;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.DialogHelper;
import com.talsavan.telvara.utility.ItemMenu;
import com.talsavan.telvara.utility.MenuPopupFactory;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.utility.ViewUtil;
import com.talsavan.telvara.view.BaseTitleView;
import com.talsavan.telvara.view.RecyclerViewBindTitle;
import com.telvara.protocol.topic.TopicProto.Topics.TopicList.TopicListResponse;
import com.telvara.proto.feed.model.FeedProto.Attachment;
import com.telvara.proto.feed.model.FeedProto.FeedItem;
import com.telvara.proto.user.UserProtocol.UserInfo;
import com.telvara.tatalib.cache.LocalCache;
import com.telvara.tatalib.util.UserPrefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * the view of the Topic Screen
 */
public class TopicFrameLayout extends FrameLayout implements CommentActionListener {
    /**
     * Host activity; it supplies strings, dialogs and the Context for requests and screen
     * launches.
     */
    private BaseActivity activity;

    /**
     * The same list instance is handed to TopicAdapter, so every change to it here is followed by
     * an adapter notify call.
     */
    private List<FeedItem> topics = new ArrayList<FeedItem>();
    private TopicAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerViewBindTitle recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Per-user cache that holds the serialized first page under the ckey_topic_data key.
     */
    private LocalCache cache;
    private ItemMenu menu;
    /**
     * Taken from Application.springConfig and reused for every row; each press clears its
     * listeners before driving it.
     */
    private Spring spring;
    /**
     * Confirm popup passed back into DialogHelper.showConfirm and dismissed when the delete is
     * confirmed.
     */
    private PopupWindow popupWindow;
    /**
     * Id of the last topic in the list. While it is 0 the next 1335 reply replaces the list and
     * rewrites the cache; otherwise replies are appended.
     */
    private int lastItemId;
    /**
     * Stops a second list request while one is running. Only the 1335 and 1336 messages clear it.
     */
    private boolean loading;
    /**
     * True until the first window focus, where the cached page and the first request are started
     * once.
     */
    private boolean needsLoad = true;
    /**
     * Row pending delete until the reply arrives; -1 means none. It is the adapter position from
     * the time the row was bound.
     */
    int pendingPosition = -1;
    /**
     * Id of the topic to remove when the delete reply arrives.
     */
    private int pendingTopicId;

    /**
     * Views are built at once, but no data is loaded until the window first gains focus.
     */
    public TopicFrameLayout(BaseActivity activity) {
        super(activity);
        this.activity = activity;
        initViews();
    }

    /**
     * show delete dialog
     *
     * @param topicId  the id of the item
     * @param position current position
     */

    private void showDeleteDialog(final int topicId, final int position) {
        String message = activity.getString(R.string.sure_to_delecontent);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                DialogHelper.dismiss(popupWindow);
                // The loading dialog stays up until the handler's final dismissDialog call, which
                // runs for any reply.
                activity.showLoadingDialog(activity.getString(R.string.operating), true);
                // Saved before the request so the 1145 reply knows which row to drop.
                pendingPosition = position;
                pendingTopicId = topicId;
                RemoteRequests.requestMoments(activity, topicId, handler);
            }
        };
        // The previous popup is passed in and the returned one is kept, so the confirm listener
        // can dismiss it.
        popupWindow = DialogHelper.showConfirm(activity, popupWindow, message, this, false, listener);
    }

    /**
     * A Handler built with no arguments uses the constructing thread's looper. RemoteRequests replies
     * are therefore handled on that thread and can touch views.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // topic list loaded
                case 1335: {
                    // Example: the first load, with lastItemId 0, clears the list, caches the
                    // response, appends the rows and sets lastItemId to the last row's id, say 42.
                    // Later replies then append instead of replacing.
                    if (msg.obj instanceof TopicListResponse) {
                        TopicListResponse response = (TopicListResponse) msg.obj;
                        if (response.topics != null) {
                            // Copied into a new ArrayList before it is added to topics.
                            List<FeedItem> tempList = new ArrayList<FeedItem>(Arrays.asList(response.topics));
                            if(lastItemId == 0){
                                topics.clear();
                                // Only a first page is cached, so the cache holds the top of the feed.
                                cache.putBytes("ckey_topic_data", MessageNano.toByteArray(response));
                            }
                            topics.addAll(tempList);
                            adapter.notifyDataSetChanged();
                            // An empty first page leaves no row to read, so lastItemId stays 0 and
                            // the next reply again replaces the list.
                            if (!topics.isEmpty()) {
                                lastItemId = topics.get(topics.size()-1).id;
                            }
                        }
                    } else {
                        // A 1335 message without a TopicListResponse is taken as the end of the
                        // list, and the footer switches to the "all loaded" hint.
                        View footView = adapter.getFooterView();
                        if (footView != null) {
                            footView.findViewById(R.id.pb_loading).setVisibility(View.GONE);
                            ((TextView) footView.findViewById(R.id.tv_hint)).setText(R.string.has_load_all);
                        }
                    }
                    loading = false;
                    break;
                }
                // loading the topic list failed
                case 1336: {
                    // Only String payloads are shown, lowercased; loading is cleared in every case
                    // so a later request can start.
                    if (msg.obj instanceof String) {
                        ToastUtil.showShort(((String) msg.obj).toLowerCase());
                    }
                    loading = false;
                    break;
                }
                // topic deleted
                case 1145:
                    // -1 means no delete is pending, so a 1145 message without a confirmed delete
                    // changes nothing.
                    if(pendingPosition != -1){
                        // Removes by saved id, not by position.
                        for (int i = 0; i < topics.size(); i++) {
                            if (topics.get(i).id == pendingTopicId) {
                                topics.remove(i);
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                        // Cleared even when no row has the saved id, so a later 1145 reply cannot
                        // remove a different row.
                        pendingPosition = -1;
                    }
                    break;
            }
            // Runs for every message, including 1145 and unknown codes, so the dialog and the
            // refresh spinner never stay up after a reply.
            activity.dismissDialog();
            // Also ends the spinner that onWindowFocusChanged starts for the first load.
            refreshLayout.setRefreshing(false);
        }
    };

    /**
     * Shows a one-entry popup anchored at view: a delete entry when the current user wrote the
     * topic, otherwise a report entry. An item with no user shows nothing.
     */
    private void showItemMenu(final FeedItem item, View view, final int position) {
        if (item != null && item.user != null) {
             final UserInfo user = item.user;
            if (UserPrefs.isCurrentUser(activity, user.userId)) {
                String text = activity.getString(R.string.menu_delete_content);
                ArrayList<String> textList = new ArrayList<String>();
                textList.add(text);
                ArrayList<View.OnClickListener> listenerList = new ArrayList<View.OnClickListener>();
                listenerList.add(new OnClickListener() {

                    @Override
                    @Instrumented
                    public void onClick(View arg0) {
                        VdsAgent.onClick(this, arg0);
                        menu.dismiss();
                        // Passes on the adapter position captured when the row was bound.
                        showDeleteDialog(item.id, position);
                    }
                });
                // The previous menu is passed in and the returned one is kept, so the click
                // handlers can dismiss it.
                menu = MenuPopupFactory.showMenu(activity, menu, textList, listenerList, view);
            } else {
                String text = activity.getString(R.string.menu_report);
                ArrayList<String> textList = new ArrayList<String>();
                textList.add(text);
                ArrayList<View.OnClickListener> listenerList = new ArrayList<View.OnClickListener>();
                listenerList.add(new OnClickListener() {

                    @Override
                    @Instrumented
                    public void onClick(View arg0) {
                        VdsAgent.onClick(this, arg0);
                        menu.dismiss();
                        // Launches the report screen with the author's userId, the constant 2 and
                        // the topic id.
                        ActivityLauncher.reportContent((Context) activity, user.userId, 2, item.id);
                    }
                });
                menu = MenuPopupFactory.showMenu(activity, menu, textList, listenerList, view);
            }
        }
    }

    /**
     * request Topic Data
     */
    private void requestTopics(boolean isFresh, int lastItemId) {
        // A call made while loading is true is dropped, not queued.
        if (!loading) {
            loading = true;
            if (isFresh) {
                // Resetting the cursor makes the 1335 handler clear the list and rewrite the
                // cache.
                this.lastItemId = 0;
            }
            // isFresh is passed along and the reply arrives on handler.
            RemoteRequests.setNotify(activity, 1, isFresh, handler);
        }
    }

    /**
     * use this to init the views and relative event listeners
     */
    private void initViews() {
        // The cache is opened first, since loadCachedTopics and the 1335 handler both use it.
        cache = new LocalCache(AppHelper.getUserCache());
        spring = Application.springConfig;
        // The layout is added before the lookups below, which search this view's children.
        addView(View.inflate(activity, R.layout.fragment_topic, null));
        recyclerView = (RecyclerViewBindTitle) findViewById(R.id.rv_topic);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_topic);
        // Sets the refresh indicator's travel to run from 0 to 100 pixels from the top.
        refreshLayout.setProgressViewOffset(false, 0, 100);
        initList();
    }

    private void initList() {
        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets the topics list itself, so handler changes show after a notify call.
        adapter = new TopicAdapter(activity, this, topics);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView view, int state) {
                // A next page is asked for only when the last adapter item is visible, nothing is
                // loading, the list has rows and the first row has scrolled off. A list that fits
                // on one screen therefore never pages.
                if (state == RecyclerView.SCROLL_STATE_IDLE) {
                    if (layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1
                            && !loading && topics.size() > 0 && layoutManager.findFirstVisibleItemPosition() > 0) {
                        requestTopics(false, lastItemId);
                    }
                }else if(state== RecyclerView.SCROLL_STATE_DRAGGING){
                    // The footer is added once, on the first drag, and only if the list has more
                    // rows than the visible span. Example: 10 topics with rows 0 to 5 visible
                    // gives 10 > 5, so it is added.
                    if (adapter.getFooterView() == null) {
                        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                        if (topics.size() > lastVisibleItem - firstVisibleItem) {
                            View footView = View.inflate(activity, R.layout.item_foot_hint, null);
                            footView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            adapter.setFooterView(footView);
                        }
                    }
                }
            }

        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A refresh puts the footer back in its loading state, undoing the all-loaded hint
                // that a 1335 message without a response sets.
                View footView = adapter.getFooterView();
                if (footView != null) {
                    footView.findViewById(R.id.pb_loading).setVisibility(View.VISIBLE);
                    ((TextView) footView.findViewById(R.id.tv_hint)).setText(R.string.tata_loading);
                }
                // requestTopics resets the cursor so the handler replaces the list.
                requestTopics(true, lastItemId);
            }
        });
    }

    /**
     * Fills the list from the last cached response before the network reply. The adapter is
     * notified after the rows are added. A parse failure is printed and the list stays as it was.
     */
    private void loadCachedTopics() {
        // Nothing is cached until a first page has arrived, so the first run finds no data here.
        byte[] b = cache.getBytes("ckey_topic_data");
        if (b != null) {
            try {
                TopicListResponse response = TopicListResponse.parseFrom(b);
                // Rows are appended, not replaced; the fresh request sent right after this resets
                // the cursor, so its reply clears the list.
                topics.addAll(Arrays.asList(response.topics));
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void scrollToTop() {
        recyclerView.smoothScrollToPosition(0);
    }

    @Override
    public void onCommentAction(final FeedItem item, Attachment attachment, final int position, View itemView, final View rootView) {
        // Shows the item's like state and counts in itemView and attaches the row's listeners; a
        // null item leaves the row as it was.
        if (item != null) {
            final View moreIcon = rootView.findViewById(R.id.more_icon);
            final View likeLayout = itemView.findViewById(R.id.ll_like);
            final ImageView likeIcon = (ImageView) itemView.findViewById(R.id.like_icon_iv);
            final ImageView commentIcon = (ImageView) itemView.findViewById(R.id.comment_icon_iv);
            ViewUtil.setLikeState(likeIcon, item.selfLiked);
            ViewUtil.setCounts(itemView, item.likeCount, item.commentCount);
            // The count is raised to 0 only in the model; setCounts above has already been given
            // the original value.
            if (item.likeCount < 0) {
                item.likeCount = 0;
            }
            // Copied into a final local so the listeners below keep this row's id.
            final int itemId = item.id;

            rootView.setOnClickListener(new OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // A tap anywhere on the row opens the menu, anchored at the more icon.
                    showItemMenu(item, moreIcon, position);
                }
            });

            // Returning true consumes every event on the like area. Press runs the spring, release
            // toggles the like state, and cancel only resets the spring.
            likeLayout.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:{
                            // Listeners are cleared first because the spring is reused for every
                            // row; without this an icon from an earlier press would scale too.
                            spring.removeAllListeners();
                            spring.addListener(new ScaleSpringListener(TopicFrameLayout.this, likeIcon));
                            // ScaleSpringListener maps an end value of 1 to a scale of 0.5; going
                            // back to 0 restores a scale of 1.
                            spring.setEndValue(1f);
                        }
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            spring.setEndValue(0f);
                            break;
                        case MotionEvent.ACTION_UP:{
                            spring.setEndValue(0f);
                            // The like flag and count change locally as soon as the request is
                            // sent, without waiting for the reply.
                            if (item != null && item.user != null) {
                                if (item.selfLiked) {
                                    RemoteRequests.requestEnumsByTime(activity, itemId, handler);
                                    item.selfLiked = false;
                                    item.likeCount--;
                                } else {
                                    // The like request and the local change happen only when
                                    // AppHelper.shouldPromptSetting returns true; otherwise
                                    // nothing changes.
                                    if(AppHelper.shouldPromptSetting(activity, TopicFrameLayout.this)){
                                        RemoteRequests.requestItemListUpdate(activity, itemId, item.targets, handler);
                                        item.selfLiked = true;
                                        item.likeCount++;
                                    }
                                }
                                // Redraws the row whose id matches, so the new state and count are
                                // shown.
                                refreshTopicItem(item);
                            }
                        }
                            break;
                    }
                    return true;
                }
            });

            commentIcon.setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Opens the detail screen for this topic with the row position.
                    ActivityLauncher.openTopicDetail(activity, itemId, true, 0, position, 1, 0, 0, false);

                }
            });
        }
    }

    /**
     * Searches by id and notifies only the first matching position; any exception is printed and
     * the loop stops.
     */
    private void refreshTopicItem(FeedItem item) {
        try {
            for (int i = 0; i < topics.size(); i++) {
                FeedItem src = topics.get(i);
                if (src.id == item.id) {
                    topics.set(i, src);
                    adapter.notifyItemChanged(i);
                    return;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public BaseActivity getActivity() {
        return activity;
    }

    public TopicAdapter getTopicAdapter() {
        return adapter;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs once: shows the cached page, starts the spinner and requests a fresh first page,
        // whose reply stops the spinner through the handler.
        if(needsLoad){
            loadCachedTopics();
            needsLoad = false;
            refreshLayout.setRefreshing(true);
            lastItemId = 0;
            requestTopics(true,lastItemId);
        }

    }

    public void setTitleView(BaseTitleView view) {
        // Hands the title view to the list view, which binds it.
        recyclerView.setTitleView(view);
    }
}
