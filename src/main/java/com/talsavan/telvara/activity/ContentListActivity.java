/*
 * Shows a two-tab feed list, tab 0 for hot items and tab 1 for the newest items, with a hot-topic
 * tag header that is visible only on tab 0. onCreate first shows the first pages kept in a
 * per-user CacheStore, then asks RemoteRequests for hot topics and for a first page of contents.
 * Results come back as messages to ContentListHandler, which stores them, caches first pages and
 * pushes the current tab's list into the one shared ContentListAdapter. Each tab has its own list,
 * page counter, loading flag and no-more flag, and loadContents and the handler must keep these
 * four in step.
 */
package com.talsavan.telvara.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.talsavan.telvara.Application;
import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.ContentListAdapter;
import com.talsavan.telvara.util.ActionPopup;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.DialogHelper;
import com.talsavan.telvara.utility.LikeIconUtil;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.util.EventLogger;
import com.talsavan.telvara.util.MenuHelper;
import com.talsavan.telvara.utility.DblClickListener;
import com.talsavan.telvara.util.ToastHelper;
import com.talsavan.telvara.view.BaseSwipeRefreshLayout;
import com.talsavan.telvara.widget.MyTabTitlebarWidget;
import com.telvara.proto.feed.model.FeedProto.FeedItem;
import com.telvara.proto.feed.model.FeedProto.FeedItem.ListItem;
import com.telvara.proto.feed.model.FeedProto.FeedItem.TopicResponses.TopicListResult;
import com.telvara.proto.feed.model.FeedProto.TopicEntry;
import com.telvara.proto.user.UserProtocol.UserInfo;
import com.telvara.protocol.topic.TopicProto.Topics.TopicList.TopicListResponse;
import com.telvara.tatalib.cache.CacheStore;
import com.telvara.tatalib.util.ListUtil;
import com.telvara.tatalib.util.PrefUtil;
import com.telvara.tatalib.util.UserPrefs;
import com.telvara.tatalib.widget.FlowLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Tab index 0 always selects hotContents and 1 selects normalContents; the adapter shows whichever
 * list was last passed to it, so every list change must be followed by setItems or
 * notifyDataSetChanged.
 */
public class ContentListActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    MyTabTitlebarWidget titleBar;
    @BindView(R.id.left_tab_view)
    FrameLayout leftTab;
    @BindView(R.id.right_tab_view)
    FrameLayout rightTab;

    @BindView(R.id.discovery_layout)
    BaseSwipeRefreshLayout discoveryLayout;
    @BindView(R.id.discovery_list_view)
    ListView listView;

    /**
     * Both content lists can be swapped for new ArrayList objects (cache load, first-page
     * response), so code must read the field each time rather than keep its own reference.
     */
    ArrayList<FeedItem> hotContents = new ArrayList<>();
    ArrayList<FeedItem> normalContents = new ArrayList<>();
    /**
     * Becomes null when loadCachedContents finds no cached topics or fails to parse them, until a
     * 1317 message replaces it.
     */
    private ArrayList<ListItem> hotTopics = new ArrayList<>();
    ContentListAdapter adapter;

    private View hotTagDivider;
    private FlowLayout hotTagLayout;
    /**
     * Every async result in this screen (content pages, deletes, hot topics) and the tab click
     * detector report to this one handler.
     */
    ContentListHandler handler = new ContentListHandler(this);

    /**
     * Opened in onCreate for the current user id; it holds raw protobuf bytes under three keys:
     * the first hot page, the first newest page and the hot topics.
     */
    private CacheStore cache;
    int pageSize;

    com.facebook.rebound.BaseSpringSystem springSystem;

    //分页标记
    int hotPage = 0;
    int normalPage = 0;
    /**
     * A loading flag blocks a second request for the same tab until the handler clears it on 1335
     * or 1336. Page counters are 1-based once a request has gone out; 0 means nothing has been
     * requested yet.
     */
    private boolean hotLoading = false;
    private boolean normalLoading = false;
    /**
     * Set by the handler when a page comes back shorter than the response's pageSize; cleared
     * again only by a refresh or by a full page.
     */
    private boolean hotNoMore = false;
    private boolean normalNoMore = false;

    /**
     * Passed back into DialogHelper on each confirm so the earlier popup can be reused, then
     * replaced by what it returns.
     */
    PopupWindow confirmPopup = null;
    ActionPopup menuDialog = null;

    /**
     * Looks only in the current tab's list and removes the first item whose contentId matches; if
     * the item is only in the other tab's list, nothing changes. The handler calls this on 1145
     * with msg.arg1 as the id.
     */
    private void removeContent(int contentId) {
        if (titleBar.getCurTab() == 0 && (hotContents != null)) {
            for (int i = 0; i < hotContents.size(); i++) {
                if (hotContents.get(i).contentId == contentId) {
                    hotContents.remove(i);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        } else if (titleBar.getCurTab() == 1 && (normalContents != null)) {
            for (int i = 0; i < normalContents.size(); i++) {
                if (normalContents.get(i).contentId == contentId) {
                    normalContents.remove(i);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Matches by contentId in the current tab's list only and swaps in the new object at the same
     * position, so ordering and paging are kept.
     */
    final void updateContent(FeedItem content) {
        if (titleBar.getCurTab() == 0 && (hotContents != null)) {
            for (int i = 0; i < hotContents.size(); i++) {
                if (hotContents.get(i).contentId == content.contentId) {
                    hotContents.set(i, content);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        } else if (titleBar.getCurTab() == 1 && (normalContents != null)) {
            for (int i = 0; i < normalContents.size(); i++) {
                if (normalContents.get(i).contentId == content.contentId) {
                    normalContents.set(i, content);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Own content gets a one-item menu for deleting, anyone else's gets a one-item menu for
     * reporting; labels and listeners are paired by position in the two lists.
     */
    final void showMoreMenu(FeedItem content, View view) {
        UserInfo userInfo = content.author;
        if (null == content || null == userInfo) {
            return;
        }
        if (PrefUtil.isSelf(activity, userInfo.userId)) {
            String findTxt = getString(R.string.menu_delete_content);
            final ArrayList<String> itemList = new ArrayList<String>();
            itemList.add(findTxt);
            final ArrayList<View.OnClickListener> listenerList = new ArrayList<View.OnClickListener>();
            listenerList.add(new ContentDeleteMenuListener(this, content));

            menuDialog = MenuHelper.showMenu(activity, null, itemList, listenerList, view);
        } else {
            EventLogger.get(activity).onEvent("发现-图文-更多-点举报");
            String findTxt = getString(R.string.menu_report);
            final ArrayList<String> itemList = new ArrayList<String>();
            itemList.add(findTxt);
            final ArrayList<View.OnClickListener> listenerList = new ArrayList<View.OnClickListener>();
            listenerList.add(new ContentReportMenuListener(this, userInfo, content));

            menuDialog = MenuHelper.showMenu(activity, null, itemList, listenerList, view);
        }
    }

    /**
     * The popup is anchored to the title bar; its confirm listener carries the content id through
     * to the delete step.
     */
    final void showDeleteConfirm(int cid) {
        String content = getString(R.string.sure_to_delecontent);
        ContentDeleteConfirmListener submitclickListener = new ContentDeleteConfirmListener(this, cid);
        confirmPopup = DialogHelper.showConfirmPopup(activity, confirmPopup, content, titleBar, false, submitclickListener);
    }

    /**
     * Acts only on the current tab. A refresh resets the page to 0 and clears the no-more flag, so
     * the next request is page 1 and counts as a first page.
     */
    final void loadContents(boolean refresh) {
        if (titleBar.getCurTab() == 0) {
            if (!hotLoading) {
                hotLoading = true;
                if (refresh) {
                    hotPage = 0;
                    hotNoMore = false;
                }
                if (!hotNoMore) {
                    // The page number goes up before the request. Case 1336 takes it back down, so
                    // a failed page is asked for again with the same number. Example: hotPage 2
                    // requests page 3; on failure it returns to 2.
                    hotPage++;
                    // The 1 is the list type the handler reads back from msg.arg1; the third
                    // argument is true only for the first page, e.g. right after a refresh.
                    RemoteRequests.setNotify(activity, 1, hotPage == 1, handler);
                } else {
                    // No request is sent, so no message will clear the flag; it is cleared here
                    // and the spinner is stopped.
                    hotLoading = false;
                    discoveryLayout.setRefreshing(false);
                }
            } else {
                // A request for this tab is already in flight; only the pull-to-refresh spinner is
                // stopped and this call, refresh or not, is dropped.
                discoveryLayout.setRefreshing(false);
            }
        } else if (titleBar.getCurTab() == 1) {
            if (!normalLoading) {
                normalLoading = true;
                if (refresh) {
                    normalPage = 0;
                    normalNoMore = false;
                }
                if (!normalNoMore) {
                    normalPage++;
                    // Same paging as the hot tab but with list type 2, which the handler matches
                    // against normalPage.
                    RemoteRequests.setNotify(activity, 2, normalPage == 1, handler);
                } else {
                    normalLoading = false;
                    discoveryLayout.setRefreshing(false);
                }
            } else {
                discoveryLayout.setRefreshing(false);
            }
        }
    }


    /**
     * The progress dialog stays up until the handler receives 1145 or 1146.
     */
    final void deleteContent(int cid) {
        showLoadingDialog(getString(R.string.operating), true);
        RemoteRequests.requestMoments(activity, cid, handler);
    }

    private void initTitleBar() {
        titleBar.setLeftButton(R.mipmap.back_blue, new ContentListBackClickListener(this));
        titleBar.setRightButton(R.drawable.post_selector, new ContentListPostClickListener(this));
        leftTab.setOnClickListener(new DblClickListener(handler, new HotTabDoubleClickCallback(this), new HotTabClickCallback(this)));
        rightTab.setOnClickListener(new DblClickListener(handler, new NewestTabDoubleClickCallback(this), new NewestTabClickCallback(this)));
    }

    private void initHotTopicHeader() {
        //热门话题描述
        View hotTagHeaderView = View.inflate(this, R.layout.hot_topic_header, null);
        hotTagDivider = hotTagHeaderView.findViewById(R.id.hot_tag_div);
        hotTagLayout = (FlowLayout) hotTagHeaderView.findViewById(R.id.hot_tag_flow_layout);
        // The header is added before onCreate calls setAdapter; older ListView versions reject
        // headers added after an adapter is set. It also makes getHeaderViewsCount at least 1,
        // which onActivityResult relies on.
        listView.addHeaderView(hotTagHeaderView);
    }

    /**
     * Restores only the first page of each tab, since the handler caches page 1 only. Missing or
     * unparsable bytes leave the empty lists from the field initializers in place.
     */
    private void loadCachedContents() {
        //hot contents
        ArrayList<FeedItem> contentList = null;
        byte[] hotBytes = cache.get("disc_hot_contents");
        if (hotBytes != null) {
            try {
                TopicListResponse response = TopicListResponse.parseFrom(hotBytes);
                if (response != null) {
                    contentList = new ArrayList<FeedItem>(Arrays.asList(response.topics));
                }
            } catch (InvalidProtocolBufferNanoException e) {
                e.printStackTrace();
            }
        }
        // Only replaces the list when parsing succeeded, so a corrupt cache entry still leaves an
        // empty, non-null list.
        if (null != contentList) {
            this.hotContents = contentList;
        }

        //normal contents
        contentList = null;
        byte[] normalBytes = cache.get("disc_normal_contents");
        if (normalBytes != null) {
            try {
                TopicListResponse response = TopicListResponse.parseFrom(normalBytes);
                if (response != null) {
                    contentList = new ArrayList<FeedItem>(Arrays.asList(response.topics));
                }
            } catch (InvalidProtocolBufferNanoException e) {
                e.printStackTrace();
            }
        }
        if (null != contentList) {
            this.normalContents = contentList;
        }

        //hot topics
        byte[] topicBytes = cache.get("disc_hot_topics");
        ArrayList<ListItem> topicList = null;
        if (null != topicBytes) {
            try {
                TopicListResult response = TopicListResult.parseFrom(topicBytes);
                if (response != null) {
                    topicList = new ArrayList<ListItem>(Arrays.asList(response.topics));
                }
            } catch (InvalidProtocolBufferNanoException e) {
                e.printStackTrace();
            }
        }
        // Unlike the content lists, this is assigned even when nothing was parsed, which can leave
        // hotTopics null.
        this.hotTopics = topicList;
    }

    /**
     * The handler's 1317 case is where a TopicListResult is stored, cached and shown in the
     * header.
     */
    final void requestHotTopics() {
        RemoteRequests.request11043(activity, 0, false, handler);
    }

    //刷新头部，只在热门界面才显示
    final void refreshHotTopicHeader() {
        // The tag header and its divider are hidden on the newest tab or when there are no topics,
        // so the header view stays in the list but takes no space.
        if (titleBar.getCurTab() == 0 && ListUtil.isNotEmpty(hotTopics)) {
            hotTagLayout.setVisibility(View.VISIBLE);
            hotTagDivider.setVisibility(View.VISIBLE);
            int tagCount = hotTopics.size();
            // Each ListItem is unwrapped to its TopicEntry in the same order, because
            // AppHelper.bindTags takes a plain array.
            TopicEntry[] newTagList = new TopicEntry[tagCount];
            for (int i = 0; i < tagCount; i++) {
                newTagList[i] = hotTopics.get(i).topic;
            }
            AppHelper.bindTags(activity, hotTagLayout, newTagList);
        } else {
            hotTagLayout.setVisibility(View.GONE);
            hotTagDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Wires one list cell: the like icon and counts come from the FeedItem, and the like, comment
     * and more-menu listeners each get the content id, and the comment listener also the index, so
     * their later actions can find this item again.
     */
    public void bindItemView(final FeedItem content, final int index, final RelativeLayout cell, final View v) {
        if (null != content) {
            LinearLayout likeBtn = (LinearLayout) cell.findViewById(R.id.poster_like);
            View menuBtn = v.findViewById(R.id.more_icon);
            ImageView imgLike = (ImageView) cell.findViewById(R.id.poster_like_icon);
            TextView tvLike = (TextView) cell.findViewById(R.id.poster_like_count);
            final LinearLayout commentBtn = (LinearLayout) cell.findViewById(R.id.poster_comment);
            TextView tvComment = (TextView) cell.findViewById(R.id.poster_comment_count);

            if (content.liked) {
                EventLogger.get(activity).onEvent("发现-图文-点赞");
            }
            LikeIconUtil.setLiked(imgLike, content.liked);
            // A negative like count is clamped to 0 on the FeedItem itself, so the stored item
            // keeps the corrected value too.
            if (content.likeCount < 0) {
                content.likeCount = 0;
            }
            tvLike.setText(content.likeCount + "");
            tvComment.setText(content.commentCount + "");

            final int cid = content.contentId;

            v.setOnClickListener(new ContentMoreClickListener(this, content, menuBtn));

            likeBtn.setOnTouchListener(new ContentLikeTouchListener(this, likeBtn, content, cid));

            commentBtn.setOnClickListener(new ContentCommentClickListener(this, cid, index));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if ((requestCode == 1) && (data != null)) {
                boolean delOrSet = data.getBooleanExtra("item_deleted", false);
                int likeNum = data.getIntExtra("like_count", 0);
                int cmtNum = data.getIntExtra("comment_count", 0);
                int index = data.getIntExtra("item_index", -1);
                boolean isLiked = data.getBooleanExtra("self_like", false);
                // item_index is a ListView position that includes header rows. With the one
                // hot-topic header, position 3 maps to list index 2; the default -1 is below the
                // header count and is ignored.
                if (index >= listView.getHeaderViewsCount()) {
                    index = index - listView.getHeaderViewsCount();
                    if (titleBar.getCurTab() == 0) {
                        if ((index >= 0) && (index < hotContents.size())) {
                            if (delOrSet) {
                                // A deleted item is removed by position; otherwise only its like
                                // count, comment count and liked flag are copied back.
                                hotContents.remove(index);
                            } else {
                                hotContents.get(index).likeCount = likeNum;
                                hotContents.get(index).commentCount = cmtNum;
                                hotContents.get(index).liked = isLiked;
                            }
                            adapter.notifyDataSetChanged();
                        }
                    } else if (titleBar.getCurTab() == 1) {
                        if ((index >= 0) && (index < normalContents.size())) {
                            if (delOrSet) {
                                normalContents.remove(index);
                            } else {
                                normalContents.get(index).likeCount = likeNum;
                                normalContents.get(index).commentCount = cmtNum;
                                normalContents.get(index).liked = isLiked;
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            } else if (requestCode == 3) {
                // Switching to tab 1 must be followed by refreshHotTopicHeader so the hot-only
                // header is hidden.
                if (titleBar.getCurTab() != 1) {
                    titleBar.setCurTabEnable(1);
                    refreshHotTopicHeader();
                }
                loadContents(true);
                listView.setSelection(0);
                // Values of 0 or below are raised to 1, so the reload in onResume does not run a
                // second time for the same state.
                if (PrefUtil.getContentListState(activity) <= 0) {
                    PrefUtil.setContentListState(activity, 1);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_list);
        ButterKnife.bind(this);
        springSystem = Application.springSystem;

        this.pageSize = 200;

        // The cache is per user, so one account never sees another account's cached pages.
        cache = CacheStore.getInstance(activity, UserPrefs.getUserIdString(activity));
        initTitleBar();
        initHotTopicHeader();
        loadCachedContents();
        refreshHotTopicHeader();

        // The adapter starts on hotContents; the handler later swaps in whichever list belongs to
        // the current tab.
        adapter = new ContentListAdapter(this, hotContents);
        listView.setAdapter(adapter);

        discoveryLayout.setOnRefreshListener(new ContentListRefreshListener(this));

        listView.setOnScrollListener(new ContentListScrollListener(this));

        listView.setOnItemLongClickListener(new ContentListLongClickListener(this));

        // Both network loads run after the cached data is on screen; loadContents(true) fetches
        // page 1 for whichever tab is current.
        requestHotTopics();
        loadContents(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (PrefUtil.getContentListState(activity) == 0) {
            PrefUtil.setContentListState(activity, 1);
            if (titleBar.getCurTab() != 1) {
                titleBar.setCurTabEnable(1);
                refreshHotTopicHeader();
            }
            loadContents(true);
            listView.setSelection(0);
        }
    }

    /**
     * Created in a field initializer, so it runs on the thread that built the activity. For 1335
     * and 1336, arg1 is the list type (1 hot, 2 normal). For 1145, arg1 is the deleted content id.
     */
    class ContentListHandler extends Handler {

        /**
         * Holds the activity weakly, but handleMessage reads the outer instance directly.
         */
        WeakReference activityRef;

        public ContentListHandler(Activity act) {
            activityRef = new WeakReference(act);
        }

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            // All state changes go through the outer activity's fields, so each case runs on the
            // handler's thread alongside the UI.
            ContentListActivity act = ContentListActivity.this;
            switch (msg.what) {
                // content page loaded
                case 1335:
                    if (msg.obj instanceof TopicListResponse) {
                        TopicListResponse response = (TopicListResponse) msg.obj;
                        if ((response != null) && (response.topics != null)) {
                            ArrayList<FeedItem> contentList = new ArrayList<FeedItem>(Arrays.asList(response.topics));
                            if (msg.arg1 == 1) {
                                // The page counter still matches the request here because the
                                // loading flag blocks a second hot request until this message is
                                // handled.
                                if (act.hotPage == 1) {
                                    // Only page 1 is cached, and it replaces the list; later pages
                                    // are appended to the existing list.
                                    act.cache.put("disc_hot_contents", MessageNano.toByteArray(response));
                                    act.hotContents = contentList;
                                } else {
                                    act.hotContents.addAll(contentList);
                                }
                                // With pageSize 20, a reply of 12 items sets hotNoMore, so later
                                // scroll loads stop; a reply of 20 keeps paging on.
                                if (response.topics.length < response.pageSize) {
                                    act.hotNoMore = true;
                                } else {
                                    act.hotNoMore = false;
                                }
                            } else if (msg.arg1 == 2) {
                                if (act.normalPage == 1) {
                                    act.cache.put("disc_normal_contents", MessageNano.toByteArray(response));
                                    act.normalContents = contentList;
                                } else {
                                    act.normalContents.addAll(contentList);
                                }
                                if (response.topics.length < response.pageSize) {
                                    act.normalNoMore = true;
                                } else {
                                    act.normalNoMore = false;
                                }
                            }
                        }
                    }
                    // Runs even when msg.obj was not a usable response, so the loading flag is
                    // always cleared and a later load can start.
                    if (msg.arg1 == 1) {
                        act.hotLoading = false;
                        // A reply for the tab that is not shown updates its list but leaves the
                        // adapter on the visible tab.
                        if (act.titleBar.getCurTab() == 0) {
                            act.adapter.setItems(act.hotContents);
                        }
                    } else if (msg.arg1 == 2) {
                        act.normalLoading = false;
                        if (act.titleBar.getCurTab() == 1) {
                            act.adapter.setItems(act.normalContents);
                        }
                    }
                    act.discoveryLayout.setRefreshing(false);
                    break;

                // content page failed
                case 1336:
                    if (msg.arg1 == 1) {
                        act.hotLoading = false;
                        // Undoes the increment done before the request, so the next load asks for
                        // the same page again.
                        act.hotPage--;
                    } else if (msg.arg1 == 2) {
                        act.normalLoading = false;
                        act.normalPage--;
                    }
                    act.discoveryLayout.setRefreshing(false);
                    if (msg.obj instanceof String) {
                        Toast.makeText(act.activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    }
                    break;

                // content deleted
                case 1145:
                    act.dismissDialog();
                    // The progress dialog from deleteContent is closed first; removal only affects
                    // the current tab's list.
                    act.removeContent(msg.arg1);
                    break;

                // delete failed
                case 1146:
                    act.dismissDialog();
                    if (msg.obj instanceof String) {
                        ToastHelper.show(((String) msg.obj));
                    }
                    break;

                // hot topics loaded
                case 1317:
                    if (msg.obj instanceof TopicListResult) {
                        TopicListResult response = (TopicListResult) msg.obj;
                        // Only a response with a topics array replaces the cached topics and
                        // redraws the header; otherwise the old topics stay.
                        if (response.topics != null) {
                            act.cache.put("disc_hot_topics", MessageNano.toByteArray(response));
                            act.hotTopics = new ArrayList<ListItem>(Arrays.asList(response.topics));
                            act.refreshHotTopicHeader();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
