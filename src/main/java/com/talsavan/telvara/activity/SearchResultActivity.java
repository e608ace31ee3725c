/*
 * Shows search results for the keyword passed in the launching intent, using one RecyclerView. The
 * list has a header with user cards, topic cards, hot keywords and a content title, then paged
 * content rows, then a footer. Requests go through RemoteRequests with type 0 for a fresh search
 * and type 3 for the next page. Replies reach SearchResultHandler, which refills the shared lists
 * and flags; updateSections and updateFooterState then redraw the header and footer. Scrolling
 * drives paging and moves one shared video view to the most visible video row, while EventBus
 * audio events redraw the row whose audio is playing.
 */
package com.talsavan.telvara.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringUtil;
import com.talsavan.telvara.Application;
import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.CommentActionListener;
import com.talsavan.telvara.adapter.SearchUserAdapter;
import com.talsavan.telvara.adapter.TopicAdapter;
import com.talsavan.telvara.adapter.TopicRecommendAdapter;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.HintPopupWindow;
import com.talsavan.telvara.utility.HintPopupWindowUtil;
import com.talsavan.telvara.utility.ImageUtil;
import com.talsavan.telvara.utility.MarkRecorder;
import com.talsavan.telvara.utility.PopupUtils;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.SearchHistoryUtil;
import com.talsavan.telvara.utility.ShareUtil;
import com.talsavan.telvara.utility.SpacingItemDecoration;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.utility.VideoCacheUtil;
import com.talsavan.telvara.view.TagFlowLayout;
import com.talsavan.telvara.view.TataVideoView;
import com.talsavan.telvara.view.VideoStateListener;
import com.talsavan.telvara.widget.OnIndexChangedListener;
import com.telvara.proto.user.UserProtocol;
import com.telvara.proto.feed.model.FeedProtocol;
import com.telvara.proto.feed.model.FeedProto;
import com.telvara.tatalib.audio.AudioEvent;
import com.telvara.tatalib.util.EmptyChecks;
import com.telvara.tatalib.util.LogUtil;
import com.telvara.tatalib.util.UserPrefs;
import com.telvara.tatalib.widget.TataLinearLayoutManager;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchResultActivity extends BaseActivity implements CommentActionListener, OnIndexChangedListener {
    /**
     * 点赞按钮缩放动画的弹簧
     */
    private Spring scaleSpring;

    /**
     * One player shared by all rows. startVideoAt moves it into the row to play, and videoPosition
     * records which adapter position hosts it.
     */
    private TataVideoView videoView;

    /**
     * Reused by the search button. It carries a keyword back to the caller only when the keyword
     * differs from the one this screen was opened with.
     */
    private Intent intent = new Intent();

    private LinearLayoutManager layoutManager;                      // 列表布局管理器
    /**
     * Every request in this class names this handler as its reply target, so all replies are
     * handled on the thread that created it.
     */
    private SearchResultHandler searchResultHandler = new SearchResultHandler(this);   // 处理网络请求消息
    private TopicAdapter topicAdapter;                                  // 内容列表Adapter
    /**
     * Backs TopicAdapter. Its indexes are data positions, which are shifted by one from adapter
     * positions while the header row is attached.
     */
    private ArrayList<FeedProto.FeedItem> contentList = new ArrayList<>();   // 内容列表
    /**
     * Filled from each reply's keywords. It is shown in the header when nothing matched, or in the
     * footer once the end state is reached.
     */
    private ArrayList<String> hotKeywords = new ArrayList<>();          // 搜索关键词列表
    /**
     * Tags from replies. They are handed to TopicAdapter and to the video list opened from
     * onIndexChanged.
     */
    private ArrayList<String> hotTags = new ArrayList<>();              // 热点话题

    private String searchKeyword = "";                                  // 搜索关键词(必须trim())
    /**
     * Page size sent with every request.
     */
    private final int pageSize = 10;
    /**
     * Next page number to request. Each request post-increments it, so it is 2 after the first
     * search; an error reply decrements it so the same page is asked for again.
     */
    private int pageIndex = 1;                                          // 搜索翻页
    private PopupWindow popupWindow;
    /**
     * These codes are matched against msg.what in SearchResultHandler.
     */
    private static final int LOAD_INFOS_SUCCESS = 1343;/*刷新成功*/
    private static final int LOAD_INFOS_ERROR = 1344;/*刷新失败*/
    private static final int PRAISE_TOPIC_ERROR = 1056;/*赞失败*/

    /**
     * 判断是否已经加载所有的数据
     */
    private boolean hasMoreKeywords = false;
    /**
     * Set just before a next-page request and cleared by any success or error reply, so idle
     * scroll events cannot send a second page request while one is pending. hasMoreKeywords above
     * becomes true whenever a reply carries keywords; while it is true, paging stops and the
     * footer shows its end state.
     */
    private boolean loadingMore = false;

    /**
     * 判断是否有用户
     */
    private boolean hasUsers = false;
    /**
     * Filled only by fresh-search replies (arg1 0). With two or more entries, the user section
     * title opens the full user list.
     */
    private ArrayList<FeedProto.FeedItem.RecommendUser> userList = new ArrayList<>();   // 用户列表
    private SearchUserAdapter userAdapter;                              // 用户搜索结果Adapter
    private RecyclerView userCardList;                                  // 用户列表RecyclerView
    private RecyclerView topicCardList;                                 // 话题列表RecyclerView
    private TextView noUserGuide;                                       // 显示搜索无任何结果的提示
    private LinearLayout userTitleLayout;

    /**
     * 判断是否有话题
     */
    private boolean hasTopics = false;
    /**
     * Filled only by fresh-search replies. With two or more entries, the topic section title opens
     * SearchTopicInDiscoverActivity.
     */
    private ArrayList<FeedProto.FeedItem.ListItem> topicList = new ArrayList<>();   // 话题列表
    private TopicRecommendAdapter topicCardAdapter;                      // 话题搜索结果Adapter
    private TextView noTopicGuide;

    /**
     * 判断是否有内容
     */
    private boolean hasContents = false;
    private TextView noContentGuide;

    /**
     * updateSections hides the user, topic and content sections together when all three result
     * groups are empty.
     */
    private View topicCardLayout;
    private View userCardLayout;                                   // 用户列表布局
    private View contentTitleLayout;
    private View hotKeywordsLayout;                                // 搜索关键词列表布局


    private ImageView userMoreIcon;
    private ImageView topicMoreIcon;
    private LinearLayout topicTitleLayout;

    private TagFlowLayout hotKeywordsFlow;
    /**
     * Adapter position stored when the delete confirmation is accepted, before the delete request
     * is sent; -1 until then.
     */
    private int deletePosition = -1;
    private HintPopupWindow actionPopup;
    private boolean hasPendingAction = false;
    /**
     * Data index of the row whose feedKey equals the playing audio URL, or -1. The header offset
     * is added before the adapter is notified.
     */
    private int playingAudioPosition = -1;
    /**
     * Adapter position of the row hosting videoView, or -1 when no video is active. stopVideoAt
     * clears it, and startVideoAt sets it only when the row has data.
     */
    private int videoPosition = -1;

    private View footerView;
    private RelativeLayout footerNoMoreLayout;
    private TextView footerHint;
    private ProgressBar footerProgress;
    private TagFlowLayout footerKeywordsFlow;
    /**
     * Last state passed to updateFooterState: 0 hidden, 1 loading, 2 end of results, 3 empty.
     */
    private int footerState = -1;

    /**
     * While this is set on TopicAdapter, adapter position 0 is the header and content rows start
     * at 1.
     */
    View headerView;

    /**
     * 话题搜索：搜索框
     */
    @BindView(R.id.et_search_keyword)
    EditText etSearchKeyword;

    /**
     * 话题搜索：取消按钮
     */
    @BindView(R.id.tv_search_cancel)
    TextView tvSearchCancel;

    /**
     * 话题搜索：搜索结果列表
     */
    @BindView(R.id.rv)
    RecyclerView rv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        ButterKnife.bind(this);
        // Registers activity with EventBus. onStart and onStop also register and unregister this
        // instance on each start and stop.
        EventBus.getDefault().register(activity);
        // counter is read by TopicAdapter, ShareUtil, MarkRecorder and openTopicDetail, so it must
        // be set before initRecyclerView builds the adapter.
        counter = 606;
        // A single spring is shared by every row's like button; the row pressed last owns its
        // listener.
        scaleSpring = Application.springConfig;
        initRecyclerView();
        initVideoView();
    }

    @OnClick(R.id.tv_search_cancel)
    void setSearchCancelListener() {
        // Cancel returns RESULT_CANCELED with no data.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }


    @OnClick(R.id.tv_search)
    void tvSearchOnclicked() {
        // searchKeyword changes only through hot keyword taps, because the search box text is not
        // read here. A changed keyword goes into the result intent; otherwise RESULT_OK carries no
        // data.
        if (!getIntent().getStringExtra("search_keyword").equals(searchKeyword)) {
            intent.putExtra("search_keyword", searchKeyword);
            setResult(Activity.RESULT_OK, intent);
        } else {
            setResult(Activity.RESULT_OK);
        }
        AppHelper.showSoftInput2((Context) activity, etSearchKeyword);
        finish();
    }

    /**
     * 初始化搜索结果列表
     */
    private void initRecyclerView() {
        // Reads the keyword from the launching intent and places the cursor after its last
        // character.
        searchKeyword = getIntent().getStringExtra("search_keyword");
        etSearchKeyword.setText(searchKeyword);
        etSearchKeyword.setSelection(searchKeyword.length());
        // topicAdapter must exist before initHeader and initFooter, because both attach their
        // views to it.
        layoutManager = new TataLinearLayoutManager(activity);
        topicAdapter = new TopicAdapter(activity, this, contentList, counter, 0);
        initHeader();
        initFooter();

        // 屏蔽局部刷新时的淡入淡出动画
        ((SimpleItemAnimator) rv.getItemAnimator()).setSupportsChangeAnimations(false);
        rv.setLayoutManager(layoutManager);
        rv.setAdapter(topicAdapter);

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                //滑到底部后就加载更多
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Loads the next page only when all of these hold: the last adapter item is
                    // visible, the end state is not reached, no page is loading, the list has
                    // content, and the first fully visible row is past position 0, so the header
                    // is no longer fully shown.
                    if (layoutManager.findLastVisibleItemPosition() == topicAdapter.getItemCount() - 1
                            && !hasMoreKeywords && !loadingMore) {
                        if (contentList.size() > 0 && layoutManager.findFirstCompletelyVisibleItemPosition() > 0) {
                            loadingMore = true;
                            // Type 3 asks for the next page. pageIndex++ sends the current number
                            // and then advances it; for example, it sends 2 and leaves 3.
                            RemoteRequests.updateRecord(
                                    activity,
                                    searchKeyword,
                                    3,
                                    pageIndex++,
                                    pageSize, searchResultHandler);
                        }
                    }

                    // After each scroll settles, playback moves to the most visible video row.
                    updateVideoPlayback(layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition());
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // While the user drags toward the end, the footer switches to its loading look
                    // early. The request itself waits for the idle state.
                    if (!hasMoreKeywords &&
                            contentList.size() > 0 && layoutManager.findFirstVisibleItemPosition() > 0 &&
                            layoutManager.findLastVisibleItemPosition() == topicAdapter.getItemCount() - 1) {
                        updateFooterState(1);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisible = layoutManager.findFirstVisibleItemPosition();
                int lastVisible = layoutManager.findLastVisibleItemPosition();

                // Stops the video as soon as its row leaves the visible range. For example,
                // videoPosition 4 with rows 6 to 9 visible stops it.
                if (videoPosition >= 0 && (videoPosition < firstVisible || videoPosition > lastVisible)) {
                    LogUtil.logDebug("topicHome", videoPosition + "," + firstVisible + ":" + lastVisible);
                    stopVideoAt(videoPosition);
                }
            }
        });

        // First request: type 0 for page 1, which leaves pageIndex at 2.
        RemoteRequests.updateRecord(activity, searchKeyword, 0, pageIndex++, pageSize, searchResultHandler);
    }

    /**
     * Turns the first occurrence of str inside text into an underlined, clickable span. type picks
     * the launcher called: 1 for openUserRecommend, 2 for openTopicListWithTitle, 3 for
     * openMomentHot. When str is not found, the text is set without a span.
     */
    private void setHighlightText(TextView tv, String text, String str, final int type) {
        int start = text.indexOf(str);
        if (start >= 0 && start < text.length()) {
            SpannableString spanText = new SpannableString(text);
            spanText.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    switch (type) {
                        case 1:
                            ActivityLauncher.openUserRecommend(activity, getString(R.string.string_id_hot_user), 36);
                            break;
                        case 2:
                            ActivityLauncher.openTopicListWithTitle(activity, getString(R.string.string_id_hot_topic));
                            break;
                        case 3:
                            ActivityLauncher.openMomentHot(activity, 0);
                            break;
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Colors the link, underlines it and clears any shadow layer the TextView
                    // paint carries.
                    ds.setColor(getResources().getColor(R.color.tataplus_blue));
                    ds.setUnderlineText(true);
                    ds.clearShadowLayer();
                }
            }, start, start + str.length(), 33);

            tv.setText(spanText);
            // LinkMovementMethod routes touches on the text to the ClickableSpan. Without it, the
            // span would draw but not respond to taps.
            tv.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            tv.setText(text);
        }
    }

    /**
     * 初始化列表头部（用户、话题、搜索关键词、内容标题）
     */
    private void initHeader() {
        // Inflated without a parent. TopicAdapter shows it as adapter position 0.
        headerView = View.inflate(this, R.layout.search_header, null);
        userCardLayout = headerView.findViewById(R.id.rl_search_user_card_layout);
        userTitleLayout = (LinearLayout) headerView.findViewById(R.id.ll_search_user_title);
        userMoreIcon = (ImageView) headerView.findViewById(R.id.iv_user_check_more);
        noUserGuide = (TextView) headerView.findViewById(R.id.tv_no_user_guide);
        userCardList = (RecyclerView) headerView.findViewById(R.id.rv_user_card);
        setHighlightText(noUserGuide, getString(R.string.string_id_no_user_guide), getString(R.string.string_id_hot_user), 1);

        ((SimpleItemAnimator) userCardList.getItemAnimator()).setSupportsChangeAnimations(false);
        // User cards form a single horizontal strip.
        LinearLayoutManager userLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        userCardList.setLayoutManager(userLayoutManager);
        userAdapter = new SearchUserAdapter(activity, userList, searchKeyword);
        userCardList.setAdapter(userAdapter);

        final int spacing = (int) getResources().getDimension(R.dimen.basic_activity_margin2);
        userCardList.addItemDecoration(new SpacingItemDecoration(spacing * 2, spacing, 0, spacing / 2));

        // 初始化话题推荐RecyclerView
        topicCardLayout = headerView.findViewById(R.id.rl_search_topic_card_layout);
        topicTitleLayout = (LinearLayout) headerView.findViewById(R.id.ll_search_topic_title);
        topicMoreIcon = (ImageView) headerView.findViewById(R.id.iv_topic_check_more);
        noTopicGuide = (TextView) headerView.findViewById(R.id.tv_no_topic_guide);
        topicCardList = (RecyclerView) headerView.findViewById(R.id.rv_topic_card);
        setHighlightText(noTopicGuide, getString(R.string.string_id_no_topic_guide), getString(R.string.string_id_hot_topic), 2);

        ((SimpleItemAnimator) topicCardList.getItemAnimator()).setSupportsChangeAnimations(false);
        // A span count of 1 in a horizontal GridLayoutManager gives a single row of topic cards.
        GridLayoutManager topicLayoutManager = new GridLayoutManager(activity, 1, LinearLayoutManager.HORIZONTAL, false);
        topicCardList.setLayoutManager(topicLayoutManager);
        topicCardAdapter = new TopicRecommendAdapter(activity, topicList, searchKeyword);
        topicCardList.setAdapter(topicCardAdapter);
        final int topicSpacing = (int) getResources().getDimension(R.dimen.basic_activity_margin2);
        topicCardList.addItemDecoration(new SpacingItemDecoration(topicSpacing * 2, topicSpacing, topicSpacing / 2, topicSpacing / 2));

        // 初始化搜索关键词
        hotKeywordsLayout = headerView.findViewById(R.id.rl_search_hot_keywords);
        hotKeywordsFlow = (TagFlowLayout) headerView.findViewById(R.id.fl_hot_keywords);
        // A hot keyword click starts a new type 0 search from the top. pageIndex is set to 1 here
        // and post-incremented by the request.
        hotKeywordsFlow.setTagClickLsn(new TagFlowLayout.TagClickListener() {
            @Override
            public void onTagClick(String keyword) {
                // The trimmed keyword is the one saved to history, shown in the box and searched.
                searchKeyword = keyword.trim();
                SearchHistoryUtil.addSearchKeyword(searchKeyword);
                etSearchKeyword.setText(searchKeyword);
                etSearchKeyword.setSelection(searchKeyword.length());
                // Scrolls to the top and restarts at page 1 before requesting, so the fresh type 0
                // reply replaces the list from its start.
                rv.scrollToPosition(0);
                pageIndex = 1;
                RemoteRequests.updateRecord(
                        activity,
                        searchKeyword,
                        0,
                        pageIndex++,
                        pageSize,
                        searchResultHandler);
            }
        });

        // 显示搜索无任何结果的提示
        contentTitleLayout = headerView.findViewById(R.id.rl_search_content_title);
        noContentGuide = (TextView) headerView.findViewById(R.id.tv_no_content_guide);
        setHighlightText(noContentGuide, getString(R.string.string_id_no_content_guide), getString(R.string.string_id_hot_content), 3);

        // Attached only after every header view has been looked up and configured.
        topicAdapter.setHeaderView(headerView);
    }

    private void initFooter() {
        footerView = LayoutInflater.from(activity).inflate(R.layout.item_foot_hint_for_search, null);
        // Because the footer has no parent at inflation, explicit params give it full width and
        // wrapped height.
        footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footerHint = (TextView) footerView.findViewById(R.id.tv_hint);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.pb_loading);
        footerNoMoreLayout = (RelativeLayout) footerView.findViewById(R.id.rl_search_nomore_layout);
        footerKeywordsFlow = (TagFlowLayout) footerView.findViewById(R.id.fl_hot_keywords);
        // Footer hot keywords behave like the header ones: each tap starts a new type 0 search
        // from page 1.
        footerKeywordsFlow.setTagClickLsn(new TagFlowLayout.TagClickListener() {
            @Override
            public void onTagClick(String keyword) {
                searchKeyword = keyword.trim();
                SearchHistoryUtil.addSearchKeyword(searchKeyword);
                etSearchKeyword.setText(searchKeyword);
                etSearchKeyword.setSelection(searchKeyword.length());

                rv.scrollToPosition(0);
                pageIndex = 1;
                RemoteRequests.updateRecord(
                        activity,
                        searchKeyword,
                        0,
                        pageIndex++,
                        pageSize,
                        searchResultHandler);
            }
        });

        topicAdapter.setFooterView(footerView);
        // The footer stays hidden until a reply sets another state.
        updateFooterState(0);
    }

    /**
     * Runs after each fresh-search reply to sync the header with hasUsers, hasTopics and
     * hasContents. A section's more icon and clickable title appear only with two or more entries;
     * with exactly one, both are removed.
     */
    private void updateSections() {
        if (hasUsers) {
            if (userList.size() > 1) {
                userMoreIcon.setVisibility(View.VISIBLE);
                userTitleLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityLauncher.openSearchUserList(activity,
                                getString(R.string.string_id_search_result_user),
                                searchKeyword,
                                43);
                    }
                });
            } else {
                userMoreIcon.setVisibility(View.GONE);
                userTitleLayout.setOnClickListener(null);
            }

            noUserGuide.setVisibility(View.GONE);
        } else {
            userMoreIcon.setVisibility(View.GONE);
            noUserGuide.setVisibility(View.VISIBLE);
        }

        // Hands the current keyword to the user card adapter on every update. The topic adapter
        // gets the same below.
        userAdapter.setKeyword(searchKeyword);

        if (hasTopics) {
            if (topicList.size() > 1) {
                topicMoreIcon.setVisibility(View.VISIBLE);
                topicTitleLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(activity, SearchTopicInDiscoverActivity.class);
                        intent.putExtra("search_keyword", searchKeyword);
                        startActivity(intent);
                    }
                });
            } else {
                topicMoreIcon.setVisibility(View.GONE);
                topicTitleLayout.setOnClickListener(null);
            }

            noTopicGuide.setVisibility(View.GONE);
        } else {
            topicMoreIcon.setVisibility(View.GONE);
            noTopicGuide.setVisibility(View.VISIBLE);
        }

        topicCardAdapter.setKeyword(searchKeyword);


        if (hasContents) {
            noContentGuide.setVisibility(View.GONE);
        } else {
            noContentGuide.setVisibility(View.VISIBLE);
        }

        // When all three groups are empty, every result section is hidden. The hot keywords block
        // is shown instead, but only if the reply brought keywords.
        if (!hasUsers && !hasTopics && !hasContents) {
            userCardLayout.setVisibility(View.GONE);
            topicCardLayout.setVisibility(View.GONE);
            hotKeywordsLayout.setVisibility(View.GONE);
            contentTitleLayout.setVisibility(View.GONE);
            if (EmptyChecks.isNotEmpty(hotKeywords)) {
                hotKeywordsLayout.setVisibility(View.VISIBLE);
                hotKeywordsFlow.setTags(hotKeywords);
            }
        } else {
            // If any group has results, all three sections are shown, and each empty one displays
            // its guide text.
            userCardLayout.setVisibility(View.VISIBLE);
            topicCardLayout.setVisibility(View.VISIBLE);
            hotKeywordsLayout.setVisibility(View.GONE);
            contentTitleLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCommentAction(final FeedProto.FeedItem item, final FeedProto.Attachment attachment, final int pos, View bottomLayout, View containerView) {
        if (item == null) {
            return;
        }
        final View likeLayout = bottomLayout.findViewById(R.id.ll_like);
        final View moreIcon = containerView.findViewById(R.id.more_icon);
        final ImageView likeIcon = (ImageView) bottomLayout.findViewById(R.id.like_icon_iv);
        ImageView commentIcon = (ImageView) bottomLayout.findViewById(R.id.comment_icon_iv);
        ImageView shareItem = (ImageView) bottomLayout.findViewById(R.id.share_content_icon);

        final int itemId = item.id;

        ImageUtil.setLikeIcon(activity, likeIcon, item.liked);
        // A negative like count is clamped to 0 before display and before the later increment or
        // decrement.
        if (item.likeCount < 0)
            item.likeCount = 0;
        ImageUtil.setLikeAndCommentCount(bottomLayout, item.likeCount, item.commentCount);

        // The share icon's visibility follows the user preference. Share, like and comment each
        // record their own action code with counter and the item id.
        if (UserPrefs.isDisplayShareIcon(activity)) {
            shareItem.setVisibility(View.VISIBLE);
            shareItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShareUtil.shareFeed(activity, item, counter);
                    MarkRecorder.getInstance(activity).record(counter, 1, 0, 0, "" + item.id);
                }
            });
        } else {
            shareItem.setVisibility(View.GONE);
        }

        // 弹出举报 / 删除菜单
        containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showItemMenu(item, moreIcon, pos);
            }
        });

        // Maps the spring's 0..1 range onto an icon scale of 1..0.5. For example, a spring value
        // of 0.5 gives a scale of 0.75, and 1.0 gives half size.
        class ScaleListener extends SimpleSpringListener {
            @Override
            public void onSpringUpdate(Spring spring) {
                float scaleX = (float) SpringUtil.mapValueFromRangeToRange(spring.getCurrentValue(), 0, 1, 1, .5);
                likeIcon.setScaleX(scaleX);
                likeIcon.setScaleY(scaleX);
            }
        }

        // A new listener is created on each bind, tied to this row's likeIcon.
        final ScaleListener scaleListener = new ScaleListener();

        // Returning true consumes the whole gesture. The like toggle runs only on ACTION_UP;
        // ACTION_CANCEL just releases the spring.
        likeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // scaleSpring is shared, so listeners left by earlier rows are removed
                        // first; only the touched row's icon then scales.
                        scaleSpring.removeAllListeners();
                        scaleSpring.addListener(scaleListener);
                        scaleSpring.setEndValue(1.0);//点赞按钮缩小
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        scaleSpring.setEndValue(0.0);
                        break;
                    case MotionEvent.ACTION_UP:
                        scaleSpring.setEndValue(0.0);
                        // Rows without a user get only the spring release on ACTION_UP.
                        if (item.user != null) {
                            // Local state and count change before any server reply. Liking
                            // proceeds only when shouldPromptSetting returns true. If it does
                            // not, nothing changes, but setLikeState and the record call still
                            // run.
                            if (item.liked) {
                                RemoteRequests.requestEnumsByTime(activity, itemId, searchResultHandler);
                                item.liked = false;
                                item.likeCount--;
                            } else if (AppHelper.shouldPromptSetting(activity, rv)) {
                                RemoteRequests.requestItemListUpdate(activity, itemId, item.topics, searchResultHandler);
                                item.liked = true;
                                item.likeCount++;
                            }
                            // Redraws the like icon and count from the updated item fields.
                            ImageUtil.setLikeState(likeLayout, item.liked, item.likeCount);
                            MarkRecorder.getInstance(activity).record(counter, 3, 0, 0, "" + item.id);
                        }
                        break;
                }
                return true;
            }
        });

        commentIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the item's detail screen, passing the item id, the row position and
                // counter.
                ActivityLauncher.openTopicDetail(activity, itemId, false, 0, pos, 500, counter, 0, true);
                MarkRecorder.getInstance(activity).record(counter, 4, 0, 0, "" + item.id);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStartAudioEvent(AudioEvent event) {
        // Redraws the row that was playing, finds the new one by URL, redraws it, and mutes the
        // active video. Adding 1 for the header turns a data index into an adapter position; for
        // example, index 2 becomes position 3.
        if (event != null && event.getType() == AudioEvent.TYPE_START) {
            if (playingAudioPosition >= 0) {
                topicAdapter.notifyItemChanged(playingAudioPosition + (topicAdapter.getHeaderView() != null ? 1 : 0));
            }
            playingAudioPosition = findPlayingIndex();
            if (playingAudioPosition >= 0) {
                topicAdapter.notifyItemChanged(playingAudioPosition + (topicAdapter.getHeaderView() != null ? 1 : 0));
            }
            if (videoPosition >= 0) {
                videoView.turnOffVoice2();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStopAudioEvent(AudioEvent event) {
        // Redraws the recorded row. playingAudioPosition is kept, so the next start event redraws
        // that row again.
        if (event != null && event.getType() == AudioEvent.TYPE_STOP) {
            if (playingAudioPosition >= 0) {
                topicAdapter.notifyItemChanged(playingAudioPosition + (topicAdapter.getHeaderView() != null ? 1 : 0));
            }
        }
    }

    /**
     * EventBus delivers each AudioEvent to all four subscribers, and each one acts only on its own
     * type. This subscriber and onGoOnAudioEvent use the default thread mode, so they run on the
     * posting thread.
     */
    @Subscribe
    public void onPauseAudioEvent(AudioEvent event) {
        if (event != null && event.getType() == AudioEvent.TYPE_PAUSE) {
            if (playingAudioPosition >= 0) {
                topicAdapter.notifyItemChanged(playingAudioPosition + (topicAdapter.getHeaderView() != null ? 1 : 0));
            }
        }
    }

    @Subscribe
    public void onGoOnAudioEvent(AudioEvent event) {
        // Resuming audio redraws its row and mutes any active video, as a start event does.
        if (event != null && event.getType() == AudioEvent.TYPE_GO_ON) {
            if (playingAudioPosition >= 0) {
                topicAdapter.notifyItemChanged(playingAudioPosition + (topicAdapter.getHeaderView() != null ? 1 : 0));
            }
            if (videoPosition >= 0) {
                videoView.turnOffVoice2();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pauses the shared player only when a row hosts it.
        if (videoPosition >= 0) {
            videoView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Playback resumes only on Wi-Fi; then the row's cover and play button are hidden again.
        if (videoPosition >= 0 && AppHelper.isWifiAvailable(activity)) {
            videoView.resume();
            TopicAdapter.MyViewHolder viewHolder = getViewHolder(videoPosition);
            if (viewHolder != null) {
                viewHolder.ivVideoCover.setVisibility(View.GONE);
                viewHolder.ivVideoCenterPlayBtn.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // After unregistering, this instance receives no audio events while stopped. The adapter's
        // playing-wave state is also reset.
        EventBus.getDefault().unregister(this);
        topicAdapter.resetPlayingWave();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the shared player when the screen is destroyed.
        if (videoView != null) {
            videoView.release();
        }
        if (scaleSpring != null) {
            // scaleSpring comes from a static field on Application, so its listeners are removed
            // here to stop it from referencing this screen's row views.
            scaleSpring.removeAllListeners();
        }
        EventBus.getDefault().unregister(activity);
    }

    /**
     * 举报 / 删除内容
     */
    private void showItemMenu(final FeedProto.FeedItem feedItem, View anchor, int position) {
        // The author of an item is offered delete; anyone else is offered report. It returns
        // without showing anything if the item or its user is null. The previous popup is passed
        // to HintPopupWindowUtil.show, and its result replaces actionPopup.
        if (feedItem == null) {
            return;
        }
        final UserProtocol.UserInfo user = feedItem.user;
        if (user == null) {
            return;
        }
        if (UserPrefs.isCurrentUser(activity, user.userId)) {
            String item1 = getString(R.string.menu_delete);
            ArrayList<String> items = new ArrayList<String>();
            items.add(item1);

            ArrayList<View.OnClickListener> listeners = new ArrayList<View.OnClickListener>();
            listeners.add(new View.OnClickListener() {//删除
                @Override
                public void onClick(View view) {
                    actionPopup.dismiss();
                    // Closes the menu before opening the delete confirmation.
                    confirmDelete(feedItem.id, position);
                }
            });

            actionPopup = HintPopupWindowUtil.show(activity, actionPopup, items, listeners, anchor);
        } else {
            String item1 = getString(R.string.menu_report);
            ArrayList<String> items = new ArrayList<String>();
            items.add(item1);

            ArrayList<View.OnClickListener> listeners = new ArrayList<View.OnClickListener>();
            listeners.add(new View.OnClickListener() {//举报
                @Override
                public void onClick(View view) {
                    actionPopup.dismiss();
                    // Reports the content with the author's id, type code 2 and the item id.
                    ActivityLauncher.reportContent((Context) activity, user.userId, 2, feedItem.id);
                }
            });
            actionPopup = HintPopupWindowUtil.show(activity, actionPopup, items, listeners, anchor);
        }
    }

    /**
     * 删除内容弹框
     */
    private void confirmDelete(final int itemId, final int position) {
        String text = getString(R.string.sure_to_delecontent);

        View.OnClickListener deleteListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On confirm, the popup is dismissed, a loading dialog is shown and deletePosition
                // is recorded, all before requestMoments sends the delete.
                PopupUtils.dismissDelayed(popupWindow);
                showLoadingDialog(getString(R.string.operating), true);
                deletePosition = position;
                RemoteRequests.requestMoments(activity, itemId, searchResultHandler);
            }
        };
        // The popup returned replaces popupWindow and is anchored to rv.
        popupWindow = PopupUtils.showSingleButtonPopup(activity, popupWindow, text, rv, false, deleteListener);
    }

    private int findPlayingIndex() {
        // Scans contentList linearly for the playing audio URL and skips null entries. It returns
        // a data index, not an adapter position, or -1 when no URL is set or nothing matches.
        if (!TextUtils.isEmpty(MainPageActivity.playingAudioUrl)) {
            for (int i = 0; i < contentList.size(); i++) {
                if (contentList.get(i) != null && MainPageActivity.playingAudioUrl.equals(contentList.get(i).feedKey)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public void initVideoView() {
        videoView = new TataVideoView(activity);
        // When the current video nears its end, onIndexChanged opens the video list for that row.
        videoView.setListener(new VideoStateListener() {
            @Override
            public void onNearEnd() {
                super.onNearEnd();
                onIndexChanged(videoPosition);
            }
        });
    }

    public void startVideoAt(int position) {
        // position is an adapter position. For header, footer or off-screen rows there is no
        // holder, so nothing happens.
        final TopicAdapter.MyViewHolder viewHolder = getViewHolder(position);
        if (viewHolder != null) {

            // A view can have only one parent. The player is detached from its previous row first,
            // because addView on a view that still has a parent throws IllegalStateException.
            ViewGroup parent = (ViewGroup) videoView.getParent();
            if (parent != null) {
                parent.removeView(videoView);
            }

            int dataPosition = topicAdapter.adapterToDataPosition(position);
            FeedProto.FeedItem feed = null;
            if (dataPosition >= 0 && dataPosition < contentList.size()) {
                feed = contentList.get(dataPosition);
            }
            if (feed != null) {
                // Index 0 places the player first among the layout's children.
                viewHolder.play_video_layout.addView(videoView, 0);
                // The video URL is built from feedKey and passed through the cache proxy. The
                // thumbnail comes from the first attachment and is empty when there are none.
                String proxyUrl = VideoCacheUtil.getCache().getProxyUrl(ImageUtil.getAbsoluteImageUrl(feed.feedKey));
                String thumbnail = "";
                if (feed.attachments != null && feed.attachments.length > 0) {
                    thumbnail = ImageUtil.getAbsoluteImageUrl(feed.attachments[0].url);
                }
                videoView.loadVideo(proxyUrl, thumbnail, true, 0);
                // videoPosition is set even without Wi-Fi; in that case the video is loaded but
                // not resumed, and the cover and play button stay visible.
                videoPosition = position;
                if (AppHelper.isWifiAvailable(activity)) {
                    videoView.resume();
                    viewHolder.ivVideoCover.setVisibility(View.GONE);
                    viewHolder.ivVideoCenterPlayBtn.setVisibility(View.GONE);
                }
            }
        }
    }

    public void stopVideoAt(int position) {
        // Shows the cover and play button again if the row is on screen and a video was active.
        // Then it always mutes and stops the player and sets videoPosition to -1; with -1 as the
        // argument, only that last part runs.
        TopicAdapter.MyViewHolder viewHolder = getViewHolder(position);
        if (viewHolder != null) {
            if (videoPosition >= 0) {
                viewHolder.ivVideoCover.setVisibility(View.VISIBLE);
                viewHolder.ivVideoCenterPlayBtn.setVisibility(View.VISIBLE);
            }
        }
        videoView.turnOffVoice2();
        videoView.stop();
        videoPosition = -1;
    }

    public void updateVideoPlayback(int firstVisible, int lastVisible) {
        // The bounds check skips the -1 values the layout manager returns for an empty list.
        if (firstVisible >= 0 && lastVisible >= 0 &&
                lastVisible < topicAdapter.getItemCount()) {
            int targetPosition = findFirstVideoPosition(firstVisible, lastVisible);
            // Nothing happens while the best row is the one already playing. Otherwise the old
            // video stops, and a new one starts only if a target was found.
            if (videoPosition != targetPosition) {
                stopVideoAt(videoPosition);
                if (targetPosition >= 0) {
                    startVideoAt(targetPosition);
                }
            }
        }
    }

    /**
     * Returns the adapter position of the video row with the highest visible percentage between
     * firstVisible and lastVisible, or -1. The strict comparison keeps the earlier row on ties,
     * and a row at 0% never wins. For example, row 3 at 40% and row 5 at 70% gives 5.
     */
    public int findFirstVideoPosition(int firstVisible, int lastVisible) {
        int position = -1;
        int maxPercent = 0;

        for (int i = firstVisible; i <= lastVisible; i++) {
            int dataPosition = topicAdapter.adapterToDataPosition(i);
            FeedProto.FeedItem feed = null;
            if (dataPosition >= 0 && dataPosition < contentList.size()) {
                feed = contentList.get(dataPosition);
            }

            // Only content types 1 and 2 count as video rows.
            if (feed != null && (feed.contentType == 1 || feed.contentType == 2)) {
                TopicAdapter.MyViewHolder viewHolder = getViewHolder(i);
                if (viewHolder != null) {
                    int percent = AppHelper.getVisiblePercent(viewHolder.play_video_layout);
                    if (percent > maxPercent) {
                        position = i;
                        maxPercent = percent;
                    }
                }
            }
        }

        return position;
    }

    /**
     * Returns null in these cases: the position is out of range, it is the header at 0 or the
     * footer at the last position, or the row is not laid out. Otherwise it casts the holder found
     * at that adapter position.
     */
    public TopicAdapter.MyViewHolder getViewHolder(int position) {
        TopicAdapter.MyViewHolder viewHolder = null;
        if (position >= 0 && position <= topicAdapter.getItemCount() - 1) {
            if (position == 0 && topicAdapter.getHeaderView() != null) {
                return viewHolder;
            }

            if (position == topicAdapter.getItemCount() - 1 && topicAdapter.getFooterView() != null) {
                return viewHolder;
            }
            viewHolder = (TopicAdapter.MyViewHolder) rv.findViewHolderForAdapterPosition(position);
        }
        return viewHolder;
    }

    @Override
    public void onIndexChanged(int pos) {
        // Converts the adapter position to a data index. It then opens the video list with that
        // item's id, the keyword and the hot tags.
        int position = topicAdapter.adapterToDataPosition(pos);
        int itemId = contentList.get(position).id;
        ActivityLauncher.openVideoListWithSearch(activity, 44, itemId, searchKeyword, hotTags);
    }

    /**
     * Sends the author id, the given position and the item id. It does nothing for a null item or
     * a null author.
     */
    public void loadItemDetail(FeedProto.FeedItem feedItem, int position) {
        if (feedItem == null || feedItem.user == null) {
            return;
        }
        RemoteRequests.updateRecordCounts(
                activity,
                feedItem.user.userId,
                position,
                feedItem.id,
                44,
                0,
                searchResultHandler);
    }


    static class SearchResultHandler extends Handler {
        /**
         * The activity is held softly. Once it is reclaimed, get() returns null and incoming
         * messages are dropped.
         */
        SoftReference<SearchResultActivity> activityRef = null;

        public SearchResultHandler(SearchResultActivity activity) {
            activityRef = new SoftReference<SearchResultActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SearchResultActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case LOAD_INFOS_SUCCESS:
                        // Any success clears loadingMore so paging can continue.
                        activity.loadingMore = false;
                        if (msg.obj instanceof FeedProto.FeedItem.SearchQuery.Result) {
                            FeedProto.FeedItem.SearchQuery.Result dataResult = (FeedProto.FeedItem.SearchQuery.Result) msg.obj;
                            // Lists and hasMoreKeywords are reset for a fresh search (arg1 0) or
                            // when pageIndex is 1. Otherwise a next-page reply is appended to what
                            // is already loaded.
                            if (activity.pageIndex == 1 || msg.arg1 == 0) {
                                activity.hotKeywords.clear();
                                activity.hotTags.clear();
                                activity.userList.clear();
                                activity.topicList.clear();
                                activity.contentList.clear();
                                activity.hasMoreKeywords = false;
                            }

                            // Any keywords in the reply switch on the end state, which stops
                            // further paging.
                            if (EmptyChecks.isNotEmpty(dataResult.keywords)) {
                                activity.hasMoreKeywords = true;
                                Collections.addAll(activity.hotKeywords, dataResult.keywords);
                            }

                            if (EmptyChecks.isNotEmpty(dataResult.tags)) {
                                Collections.addAll(activity.hotTags, dataResult.tags);
                                activity.topicAdapter.setKeywords(activity.hotTags);
                            }

                            // A type 0 reply replaces users, topics and contents, sets their flags
                            // and calls updateSections. A type 3 reply only appends contents and
                            // leaves the flags as they were.
                            if (msg.arg1 == 0) {
                                if (EmptyChecks.isNotEmpty(dataResult.users)) {
                                    activity.hasUsers = true;
                                    Collections.addAll(activity.userList, dataResult.users);
                                } else {
                                    activity.hasUsers = false;
                                }

                                if (EmptyChecks.isNotEmpty(dataResult.topics)) {
                                    activity.hasTopics = true;
                                    Collections.addAll(activity.topicList, dataResult.topics);
                                } else {
                                    activity.hasTopics = false;
                                }

                                if (EmptyChecks.isNotEmpty(dataResult.contents)) {
                                    activity.hasContents = true;
                                    Collections.addAll(activity.contentList, dataResult.contents);
                                } else {
                                    activity.hasContents = false;
                                }
                                activity.updateSections();
                            } else if (msg.arg1 == 3) {
                                if (EmptyChecks.isNotEmpty(dataResult.contents)) {
                                    Collections.addAll(activity.contentList, dataResult.contents);
                                }
                            }
                            activity.topicAdapter.notifyDataSetChanged();

                            // The footer shows its end state when keywords arrived; otherwise it
                            // is hidden.
                            if (activity.hasMoreKeywords) {
                                activity.updateFooterState(2);
                            } else {
                                activity.updateFooterState(0);
                            }
                        }
                        break;
                    case LOAD_INFOS_ERROR:
                        activity.loadingMore = false;
                        // Undoes the request's post-increment so a retry asks for the same page.
                        // For example, a failed request for page 3 left pageIndex at 4, and this
                        // sets it back to 3.
                        activity.pageIndex--;
                        if (msg.obj instanceof String) {
                            ToastUtil.showShort(msg.obj.toString());
                        }
                        break;
                    case PRAISE_TOPIC_ERROR:
                        // Acts only when arg2 is non-zero. arg1 holds a data index and arg2 an
                        // item id.
                        if (msg.arg2 != 0) {
                            if (msg.obj instanceof String) {
                                ToastUtil.showShort((String) msg.obj);
                            }
                            int pos = msg.arg1;
                            int itemId = msg.arg2;
                            // Applies only if the item at that index still has the same id, so a
                            // reply arriving after the list was replaced does not touch a
                            // different item.
                            if (activity.contentList.size() > pos && activity.contentList.get(pos) != null && activity.contentList.get(pos).id == itemId) {
                                activity.contentList.get(pos).user.followState = 1;
                                // Sets followState to 1 and redraws the row at the data index plus
                                // the header offset.
                                activity.topicAdapter.notifyItemChanged(pos + (activity.topicAdapter.getHeaderView() != null ? 1 : 0));
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void updateFooterState(int status) {
        // Each state first hides the no-more layout, so every branch starts from the same base.
        footerState = status;
        footerNoMoreLayout.setVisibility(View.GONE);

        if (status == 0) {
            footerView.setVisibility(View.GONE);
        } else if (status == 1) {
            footerView.setVisibility(View.VISIBLE);
            footerProgress.setVisibility(View.VISIBLE);
            footerHint.setVisibility(View.VISIBLE);
            footerHint.setText(R.string.tata_loading);
        } else if (status == 2) {
            footerView.setVisibility(View.VISIBLE);
            footerProgress.setVisibility(View.GONE);
            footerHint.setText(R.string.has_load_all);

            // In state 2, the footer shows hot keywords only when the header is not showing them
            // and there are some. Otherwise the all-loaded hint appears only when contentList has
            // items.
            if (hotKeywordsLayout.getVisibility() == View.VISIBLE
                    || !EmptyChecks.isNotEmpty(hotKeywords)) {
                if (EmptyChecks.isNotEmpty(contentList)) {
                    footerHint.setVisibility(View.VISIBLE);
                } else {
                    footerHint.setVisibility(View.GONE);
                }
            } else  {
                footerHint.setVisibility(View.GONE);
                footerKeywordsFlow.setTags(hotKeywords);
                footerNoMoreLayout.setVisibility(View.VISIBLE);
            }
        } else if (status == 3) {
            footerView.setVisibility(View.VISIBLE);
            // State 3 shows the empty-data hint without the progress bar.
            footerView.findViewById(R.id.pb_loading).setVisibility(View.GONE);
            footerHint.setVisibility(View.VISIBLE);
            footerHint.setText(R.string.empty_data);
        }
    }
}
