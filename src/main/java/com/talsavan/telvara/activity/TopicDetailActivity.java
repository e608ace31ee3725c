/*
 * Shows one feed topic in a header above a paged comment list, and lets the user like, comment,
 * reply, follow, share, report or delete. onCreate binds the views, builds the header, the input
 * listeners and the adapter, then loadFromIntent reads the extras and requests the topic. Every
 * network reply comes back as a Message to ActivityHandler, which updates the activity's fields
 * and calls renderDetail, loadLikeUsers, loadComments or onCommentsLoaded in turn. Actions that
 * wait for a reply keep the affected comment in pendingComment or pendingDeleteComment, so the
 * matching message can finish the change. The loading, sending and no-more flags stop duplicate or
 * needless requests.
 */
package com.talsavan.telvara.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.rebound.Spring;
import com.talsavan.telvara.Application;
import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.CommentListAdapter;
import com.talsavan.telvara.adapter.TopLayoutManager;
import com.talsavan.telvara.audio.FeedAudioLayout;
import com.talsavan.telvara.model.ChatContentModel;
import com.talsavan.telvara.model.EventBannerJump;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.ContentFilter;
import com.talsavan.telvara.utility.DblClickListener;
import com.talsavan.telvara.utility.ImageUtil;
import com.talsavan.telvara.utility.MarkRecorder;
import com.talsavan.telvara.utility.PopupUtils;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ShareUtil;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.utility.VideoCacheUtil;
import com.talsavan.telvara.view.TataVideoView;
import com.talsavan.telvara.view.TopicInputBottomLayout;
import com.talsavan.telvara.view.VideoStateListener;
import com.talsavan.telvara.widget.MyToolBarWidget;
import com.telvara.protocol.feed.api.FeedProtocol;
import com.telvara.proto.user.UserProtocol;
import com.telvara.tatalib.MediaConstants;
import com.telvara.tatalib.audio.AudioEvent;
import com.telvara.tatalib.audio.TextHolder;
import com.telvara.tatalib.net.GlideCacheUtil;
import com.telvara.tatalib.callback.SimpleCallback;
import com.telvara.tatalib.model.PreviewImage;
import com.telvara.tatalib.util.ClipboardUtil;
import com.telvara.tatalib.util.EmptyChecks;
import com.telvara.tatalib.util.ImageLoader;
import com.telvara.tatalib.util.LogUtil;
import com.telvara.tatalib.util.TimeFormatter;
import com.telvara.tatalib.util.UserPrefs;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows a topic together with its comments.
 */
public class TopicDetailActivity extends BaseActivity {

    /**
     * Passed to every RemoteRequests call and to DblClickListener, so all replies reach
     * handleMessage. The no-argument Handler constructor ties it to the Looper of the thread that
     * creates the activity, and handleMessage runs on that thread.
     */
    private ActivityHandler messageHandler = new ActivityHandler(this);
    /**
     * Filled in initHeader with eight views. Slots 0 to 6 show liked-user avatars and slot 7 is
     * the entry to the full list; refreshLikeUsers relies on that layout.
     */
    ImageView[] memberAvatars;

    /**
     * Static and holding only a WeakReference, so queued replies do not keep a closed activity
     * reachable. Every case works through theActivity rather than through outer-class fields.
     */
    private static class ActivityHandler extends Handler {

        /**
         * Cleared by the garbage collector once nothing else refers to the activity; handleMessage
         * then ignores the message.
         */
        WeakReference<TopicDetailActivity> activityRef;

        public ActivityHandler(TopicDetailActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TopicDetailActivity theActivity = activityRef.get();
            // A reply that arrives after the activity has been collected is dropped here before
            // any field is touched.
            if (theActivity == null) return;

            // msg.what picks the kind of reply and msg.obj carries its payload. Most cases check
            // the payload with instanceof before casting, so a null or unexpected object takes the
            // fallback branch instead of throwing ClassCastException.
            switch (msg.what) {
                case 1131: {
                    // A topic reply must carry a VideoAddResult; its feedItem becomes the topic.
                    // Any other payload counts as a load failure: a toast is shown and the screen
                    // closes.
                    if (msg.obj instanceof FeedProtocol.AddVideoResponse.VideoAddResult) {
                        FeedProtocol.AddVideoResponse.VideoAddResult result = (FeedProtocol.AddVideoResponse.VideoAddResult) msg.obj;
                        theActivity.topicDetail = result.feedItem;
                        // Rendering is queued as message 1 instead of being done inline, so case 1
                        // is the single place where the render, like-user and comment loads start
                        // in order.
                        theActivity.messageHandler.sendEmptyMessage(1);
                        //先渲染详情，再根据返回的用户数渲染喜欢头像
                    } else {
                        ToastUtil.showShort(R.string.failed_to_load_topic_detail);
                        theActivity.finish();
                    }
                    break;
                }
                case 1132:
                    if (msg.obj instanceof String) {
                        ToastUtil.showShort(msg.obj.toString());
                    }
                    theActivity.finish();
                    break;
                // Runs once per loaded topic. renderDetail must come first because it sets
                // topicAuthor, contentId and topicType, which the later loads and menus read.
                case 1:
                    theActivity.renderDetail();
                    theActivity.loadLikeUsers();
                    // With a jump target, the first page loads around that comment. The assignment
                    // inside the argument also records loadDirection as 1, so onCommentsLoaded
                    // appends this page. Without a target, loading starts at offset 0 with
                    // direction 0.
                    if (theActivity.jumpId > 0) {
                        theActivity.loadComments(theActivity.jumpId, theActivity.loadDirection = 1);
                    } else {
                        theActivity.loadComments(0, 0);
                    }
                    break;
                case 1133: {
                    // A comment page is processed only when the payload is a CommentsPage; any
                    // other object is ignored and leaves isLoading set.
                    if (msg.obj instanceof FeedProtocol.CommentsResponse.CommentsPage) {
                        FeedProtocol.CommentsResponse.CommentsPage commentsPage = (FeedProtocol.CommentsResponse.CommentsPage) msg.obj;
                        // Only jump mode reads loadType. Value 0 marks both ends done, 2 marks the
                        // top done and 3 marks the bottom done; 1 or any other value changes
                        // neither flag. The flags are only ever set to true, so one exhausted end
                        // stays exhausted.
                        if (theActivity.jumpId > 0) {
                            theActivity.loadType = commentsPage.loadType;
                            switch (theActivity.loadType) {
                                case 0: {
                                    theActivity.noMoreBottomComments = true;
                                    theActivity.noMoreTopComments = true;
                                    break;
                                }
                                case 2: {
                                    theActivity.noMoreTopComments = true;
                                    break;
                                }
                                case 3: {
                                    theActivity.noMoreBottomComments = true;
                                    break;
                                }
                            }
                            // The header row that loads earlier comments is shown only while
                            // noMoreBottomComments is false. For example, loadType 3 sets that
                            // flag and hides the row.
                            if (theActivity.noMoreBottomComments) {
                                theActivity.topCommentLayout.setVisibility(View.GONE);
                            } else {
                                theActivity.topCommentLayout.setVisibility(View.VISIBLE);
                            }
                        }
                        // Normal and jump pages both go through onCommentsLoaded, which clears
                        // isLoading and merges the page.
                        theActivity.onCommentsLoaded(commentsPage);
                    }
                    break;
                }
                // A failed page shows the server text if it is a String and then releases the
                // lock, so the next idle scroll can try again.
                case 1134:
                    if (msg.obj instanceof String) {
                        ToastUtil.showShort(msg.obj.toString());
                    }
                    // Without this, isLoading would stay true and loadComments would refuse every
                    // later page.
                    theActivity.releaseLoadLock();
                    break;
                // The reply is applied only if a send is still pending; after onSendFailed has
                // cleared pendingComment, a late reply adds nothing to the list.
                case 1135:
                    if (msg.obj instanceof FeedProtocol.CommentAddResponse.CommentAddResult && theActivity.pendingComment != null) {
                        FeedProtocol.CommentAddResponse.CommentAddResult addResult = (FeedProtocol.CommentAddResponse.CommentAddResult) msg.obj;
                        // The server fills in the time and id. The id matters later for deleting,
                        // replying and jump-mode paging, which read comment.id.
                        theActivity.pendingComment.addTime = addResult.addTime;
                        theActivity.pendingComment.id = addResult.commentId;
                        // The new comment goes to the end of the loaded list, which matches the
                        // append order used for normal pages.
                        theActivity.comments.add(theActivity.pendingComment);
                        theActivity.commentAdapter.notifyDataSetChanged();
                        // Footer choice after the add: with fewer than 10 loaded comments, for
                        // example 3, noMoreComments is set and the no-more hint shows. That flag
                        // also makes loadComments refuse further pages.
                        if (theActivity.comments.size() == 0) {
                            theActivity.setFooterHint(theActivity.getString(R.string.string_no_comment_for_now));
                        } else if (EmptyChecks.isEmpty(theActivity.comments) || theActivity.comments.size() < 10) {
                            theActivity.noMoreComments = true;
                            theActivity.setFooterHint(theActivity.getString(R.string.string_id_not_more_comment));
                        }
                        // Increments the header count and sets dataChanged, so the caller gets the
                        // new count on back.
                        theActivity.updateCommentCount(true);
                    }
                    //下面需要做的基础收尾工作
                    AppHelper.hideSoftInput(theActivity.titleBar, theActivity.activity);
                    theActivity.dismissDialog();
                    // Clearing isSending here is what lets sendComment accept the next send. The
                    // input reset, the cleared reply target and the default hint put the box back
                    // to a plain comment.
                    theActivity.isSending = false;
                    theActivity.pendingComment = null;
                    theActivity.inputBottomLayout.resetInput();
                    theActivity.clearReplyTarget();
                    theActivity.inputBottomLayout.setEditTextHint(theActivity.getString(R.string.comment_input_hint));
                    theActivity.inputBottomLayout.updateSendButton();
                    break;
                // Failure of an add: onSendFailed shows the text and clears the pending state. The
                // input is reset here because onSendFailed does not do it.
                case 1136:
                    theActivity.onSendFailed(msg.obj.toString());
                    theActivity.inputBottomLayout.resetInput();
                    break;
                // The delete has succeeded. List.remove(Object) drops the first element equal to
                // the stored comment, and the count goes down by one.
                case 1137:
                    theActivity.dismissDialog();
                    //从评论中删除
                    if (theActivity.pendingDeleteComment != null) {
                        // Guards against a reply that arrives when no delete is recorded. The list
                        // is still refreshed and the count still decremented.
                        theActivity.comments.remove(theActivity.pendingDeleteComment);
                    }
                    theActivity.commentAdapter.notifyDataSetChanged();
                    theActivity.updateCommentCount(false);
                    theActivity.pendingDeleteComment = null;
                    break;
                // A failed delete leaves the comment in the list. It still sets dataChanged, so
                // back returns the current counts.
                case 1138: {
                    theActivity.dismissDialog();
                    if (msg.obj instanceof String) {
                        ToastUtil.showShort(msg.obj.toString());
                    }
                    // The caller is flagged to refresh even though nothing was removed.
                    theActivity.dataChanged = true;
                    theActivity.pendingDeleteComment = null;
                    break;
                }
                // Like and unlike both go through updateLikeState, which changes the button, the
                // avatars, the count and dataChanged together.
                case 1139:
                    theActivity.updateLikeState(true);
                    break;
                // Both failure codes share this path: the server text is shown, if any, and the
                // spring is set back to 0.
                case 1140:
                case 1142:
                    if (msg.obj instanceof String) {
                        ToastUtil.showShort(msg.obj.toString());
                    }
                    // springSystem is the shared Application.springConfig spring; an end value of
                    // 0.0 sends it back to its rest value.
                    theActivity.springSystem.setEndValue(0.0);
                    break;
                case 1141:
                    theActivity.updateLikeState(false);
                    break;
                // The like-user list arrives as an array. It is copied into an ArrayList because
                // updateLikeUsers later inserts and removes entries, which a fixed array or
                // Arrays.asList view cannot do.
                case 1143:
                    if (msg.obj != null && msg.obj instanceof UserProtocol.UserInfo[]) {
                        UserProtocol.UserInfo[] users = (UserProtocol.UserInfo[]) msg.obj;
                        theActivity.likeUsers = new ArrayList<UserProtocol.UserInfo>(Arrays.asList(users));
                        theActivity.refreshLikeUsers();
                    }
                    break;
                case 1144:
                    if (msg.obj instanceof String) {
                        ToastUtil.showShort(msg.obj.toString());
                    }
                    break;
                // The topic was deleted. When the screen was opened from a list (itemIndex is 0 or
                // more), the result carries the index and item_deleted so the caller can drop that
                // row. The screen closes either way.
                case 1145: {
                    theActivity.dismissDialog();
                    // itemIndex is -1 when the intent had no index, and then no result is set.
                    if (theActivity.itemIndex >= 0) {
                        Intent intent = new Intent();
                        intent.putExtra("item_index", theActivity.itemIndex);
                        intent.putExtra("item_deleted", true);
                        theActivity.setResult(RESULT_OK, intent);
                    }
                    theActivity.finish();
                    break;
                }
                case 1146: {
                    theActivity.dismissDialog();
                    if (msg.obj instanceof String) {
                        ToastUtil.showShort(msg.obj.toString());
                    }
                    break;
                }
                // Follow confirmed: relation 5 goes into the author, the topic and resultIntent.
                // resultIntent only reaches the caller through onBackPressed, when itemIndex is 0
                // or more and dataChanged is true.
                case 1055: {
                    theActivity.dataChanged = true;
                    theActivity.resultIntent.putExtra("ikey_user_relation", 5);
                    theActivity.topicAuthor.relation = 5;
                    theActivity.topicDetail.author = theActivity.topicAuthor;
                    break;
                }
                // Follow failed: the optimistic change made in the follow click is undone by
                // swapping the icons back and restoring relation 1.
                case 1056: {
                    if (msg.obj instanceof String) {
                        ToastUtil.showShort(msg.obj.toString());
                    }
                    theActivity.followingIcon.setVisibility(View.GONE);
                    theActivity.followIcon.setVisibility(View.VISIBLE);
                    theActivity.topicAuthor.relation = 1;
                    theActivity.topicDetail.author = theActivity.topicAuthor;
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Header view displaying the topic
     */
    private View headerView;

    /**
     * Footer view showing the loading hint
     */
    private View footerView;
    ImageView authorAvatar;
    TextView authorName;
    TextView addTime;
    @BindView(R.id.topic_detail_content_rl)
    RelativeLayout rl_content;
    @BindView(R.id.topic_detail_rv_send_image)
    RecyclerView rv_send_image;
    TextView contentView;
    FrameLayout playVideoLayout;
    View audioLayout;
    FeedAudioLayout feedAudioLayout;
    TextView likeCountView;
    TextView commentCountView;
    View likePanel;
    @BindView(R.id.toolbar_layout)
    View toolbarLayout;

    /**
     * followIcon and followingIcon show the viewer's relation to the author; renderDetail shows at
     * most one of them.
     */
    private ImageView followIcon;
    private ImageView followingIcon;
    /**
     * Built up over the session by the follow reply and onBackPressed. It reaches the caller only
     * through setResult in onBackPressed.
     */
    private Intent resultIntent = new Intent();

    /**
     * Created only by showVideo, so it stays null for topics without a video. Every lifecycle use
     * checks for null first.
     */
    private TataVideoView videoView;
    private RelativeLayout imageLayout;

    /**
     * Title bar
     */
    @BindView(R.id.account_manager_titlebar)
    MyToolBarWidget titleBar;

    @BindView(R.id.topic_detail_fl_network)
    FrameLayout fl_network;

    @BindView(R.id.topic_detail_comment_panel)
    TopicInputBottomLayout inputBottomLayout;

    /**
     * Displays all comments on the topic
     */
    @BindView(R.id.topic_detail_rv_comment)
    RecyclerView commentListView;

    /**
     * Also used to scroll a highlighted comment to the top, and to the end, through
     * smoothScrollToStart and smoothScrollToEnd.
     */
    private TopLayoutManager layoutManager;
    private CommentListAdapter commentAdapter;

    /**
     * Loaded comments of the topic
     */
    private ArrayList<FeedProtocol.Comment> comments;

    /**
     * Pending post comments
     */
    private FeedProtocol.Comment pendingComment = null;
    /**
     * One field shared by every menu and popup. Each show replaces it, and the dismiss callbacks
     * close whichever popup is current.
     */
    private PopupWindow popupWindow = null;

    /**
     * Raised before each normal (non-jump) comment request and sent with it. releaseLoadLock
     * lowers it on failure but never below zero.
     */
    private int pendingRequestCount = 0;
    /**
     * Single-flight lock for comment requests. loadComments sets it; onCommentsLoaded and
     * releaseLoadLock clear it.
     */
    private boolean isLoading = false;
    /**
     * Starts as the intent's content_id and is then replaced by the server's topic id in
     * renderDetail. Like-user, delete, post and profile calls use whichever value is current.
     */
    private int contentId;
    /**
     * No more comments to load.
     */
    private boolean noMoreComments = false;

    /**
     * The topic data
     */
    private com.telvara.proto.feed.model.FeedProto.FeedItem topicDetail;

    /**
     * The author of the topic
     */
    private UserProtocol.UserInfo topicAuthor;

    /**
     * Stays null until the like list arrives or the user first toggles a like; updateLikeUsers
     * creates it when needed.
     */
    private ArrayList<UserProtocol.UserInfo> likeUsers;

    private String contentText;

    /**
     * Besides gating image display, its first entry becomes audioUrl in renderDetail.
     */
    private String[] imageUrls;

    private com.telvara.proto.feed.model.FeedProto.TopicEntry[] topicImages;

    /**
     * -1 when the intent carried no item_index. Only a value of 0 or more lets onBackPressed and
     * the delete reply set a result.
     */
    private int itemIndex;

    /**
     * Sent as-is with the like-user request and the full like-wall launch.
     */
    private int sourceTypeId;

    private int scrollPosition;

    /**
     * Id of the comment to jump to
     */
    private int jumpId;

    /**
     * The reply target for the next send. replyId 0 means a plain comment; clearReplyTarget resets
     * both fields after every send attempt.
     */
    private String replyName;
    private int replyId;

    /**
     * Whether the keyboard should be opened for the target comment
     */
    private boolean keyboardOpen;
    /**
     * Whether to jump to the comments on the first load
     */
    private boolean jumpToComment;

    /**
     * Index of the comment being replied to
     */
    private int highlightIndex = -1;

    /**
     * Used to record whether the user clicked a long pressed text
     */
    private boolean longPressed;

    /**
     * Whether the data changed, so the previous page needs to be updated
     */
    private boolean dataChanged;

    /**
     * Taken from the application rather than built here, so onDestroy removes its listeners
     * explicitly.
     */
    private Spring springSystem;

    /**
     * Makes handlePendingReply act only on the first page that arrives.
     */
    private boolean isFirstLoad = true;

    /**
     * Whether a comment is being sent
     */
    private boolean isSending;

    /**
     * Type of the topic
     */
    private int topicType;
    /**
     * Both are set in renderDetail. audioUrl is reset to empty on each render and then taken from
     * the first image url.
     */
    private String videoUrl;
    private String audioUrl;

    /**
     * Views of the chat card shown for topic type 3.
     */
    private LinearLayout chatLayout;
    private ImageView chatIcon;
    private TextView chatTitle;
    private TextView chatMsgCount;
    private RelativeLayout simpleInfoLayout;
    ImageView moodIcon;

    /**
     * The comment awaiting delete confirmation. It is set before the request so the success reply
     * knows what to remove, and cleared by both the success and the failure reply.
     */
    private FeedProtocol.Comment pendingDeleteComment;

    /**
     * 数据加载方向 1首次加载 2顶部加载 3底部加载
     */
    private int loadDirection = -1;

    /**
     * Load state returned together with the comments
     */
    private int loadType = -1;

    /**
     * Used only in jump mode. noMoreTopComments also ends paging in onCommentsLoaded, and
     * noMoreBottomComments hides the load-earlier row.
     */
    private boolean noMoreBottomComments;
    private boolean noMoreTopComments;
    /**
     * Header row that loads earlier comments; progressBar replaces it while that load runs.
     */
    private LinearLayout topCommentLayout;
    private ProgressBar progressBar;

    /**
     * Read from the intent and passed through to statistics and to the comment post request.
     */
    private int sourcePageId;
    private int feedLogType;

    /**
     * Sets up the whole screen in a fixed order; the first network call is made by loadFromIntent
     * at the end.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before ButterKnife.bind, because binding looks up views inside this layout.
        setContentView(R.layout.activity_topic_detail);

        /** bind views */
        ButterKnife.bind(this);
        // Registers with EventBus so the four @Subscribe audio handlers receive events; onDestroy
        // unregisters the same object.
        EventBus.getDefault().register(activity);

        /** init views */
        initTitleBar();
        // Must come before the adapter and the contentView listeners below: it inflates headerView
        // and assigns contentView and feedAudioLayout, which would otherwise still be null.
        initHeader();
        initInputListeners();
        AppHelper.bindNetworkHint(fl_network);
        springSystem = Application.springConfig;

        /** init params */
        pageId = 211;
        // pageId and counter are inherited fields; counter is passed as the first argument to
        // every MarkRecorder call and to ShareUtil.
        counter = 103;

        /** init comment list */
        layoutManager = new TopLayoutManager(activity, commentListView);
        commentListView.setLayoutManager(layoutManager);
        // The handler and onCommentsLoaded change this list and then call notifyDataSetChanged on
        // the adapter built from it.
        comments = new ArrayList<FeedProtocol.Comment>();
        commentAdapter = new CommentListAdapter(this, comments, getIntent().getIntExtra("content_id", 0));
        // The header takes adapter position 0, which is why the scroll calls use highlightIndex +
        // 1.
        commentListView.setAdapter(commentAdapter);

        /** header view */
        commentAdapter.setHeaderView(headerView);
        // Infinite scroll: a new page is asked for only when scrolling stops with the last adapter
        // item visible.
        commentListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE: {
                        // getItemCount includes the header and any footer, so this compares
                        // against the true last row.
                        if (layoutManager.findLastVisibleItemPosition() == commentAdapter.getItemCount() - 1) {
                            // In jump mode, paging down only continues while the last loadType
                            // left the bottom open (1 or 3). It asks for comments after the last
                            // loaded id and records direction 3.
                            if (jumpId > 0) {
                                if (loadType == 1 || loadType == 3) {
                                    FeedProtocol.Comment lastComment = comments.get(comments.size() - 1);
                                    loadComments(lastComment.id, loadDirection = 3);
                                }
                            } else {
                                loadComments(0, 0);
                            }
                        }

                        // A reply set up by replyToComment or handlePendingReply waits for the
                        // list to settle before the keyboard opens; the flag is cleared so this
                        // happens once.
                        if (keyboardOpen) {
                            keyboardOpen = false;
                            inputBottomLayout.showKeyboard();
                        }
                        break;
                    }
                }
            }
        });
        // Touching the list closes the keyboard, unless a reply is still waiting to open it. It
        // also collapses the emoji panel.
        commentListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // keyboardOpen being true means a reply is about to show the keyboard, so the
                // touch must not hide it.
                if (!keyboardOpen && inputBottomLayout.isKeyboardOpen()) {
                    inputBottomLayout.hideKeyboard();
                }
                if (inputBottomLayout.isExpressionShown()) {
                    inputBottomLayout.hideExpression();
                    inputBottomLayout.updateEditMode();
                }
                // Returns false so the RecyclerView still gets the event and scrolls normally.
                return false;
            }
        });

        /** Topic content long click to record whether it was pressed */
        contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Recording the long press lets the touch listener below consume the ACTION_UP
                // that ends this press. The press then opens only the copy menu and is not also
                // treated as a tap.
                TopicDetailActivity.this.longPressed = true;
                // The text is captured now, so the copy action uses the content at the time of the
                // press.
                final String contentText = TopicDetailActivity.this.contentText;

                // With no text there is no menu. The long press still returns true, so it is
                // consumed anyway.
                if (EmptyChecks.isNotEmpty(contentText)) {
                    String copyText = getString(R.string.menu_copy);
                    ArrayList<String> titleList = new ArrayList<>();
                    titleList.add(copyText);
                    ArrayList<View.OnClickListener> listenerList = new ArrayList<>();
                    listenerList.add(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The copy runs in the dismiss callback, after the popup has closed.
                            PopupUtils.dismissDelayedWithCallback(popupWindow, new SimpleCallback() {
                                @Override
                                public void onFinished() {
                                    ClipboardUtil.copy(activity, contentText);
                                }
                            });
                        }
                    });
                    popupWindow = PopupUtils.showMenu(activity, titleList, listenerList, titleBar);
                }
                return true;
            }
        });
        // Consumes only the ACTION_UP that follows a long press. ACTION_DOWN resets the flag and
        // every other event passes through.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean consumeTouchEvent = false;
                // For example: a DOWN, then the long press fires, then an UP returns true; a plain
                // tap returns false on the UP.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    consumeTouchEvent = longPressed;
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    longPressed = false;
                }
                return consumeTouchEvent;
            }
        });

        // A double tap on the toolbar scrolls the list back to the header. DblClickListener is
        // given the handler it uses for timing the taps.
        toolbarLayout.setOnClickListener(new DblClickListener(messageHandler, new SimpleCallback() {
            @Override
            public void onFinished() {
                commentListView.scrollToPosition(0);
            }
        }));

        /** Load data */
        loadFromIntent();
    }

    /**
     * Initializes the input view listeners
     */
    private void initInputListeners() {
        // Links the input panel to this activity and to the content layout, then sets the
        // RecyclerView it uses for image previews.
        inputBottomLayout.bindActivity(this, rl_content);
        inputBottomLayout.setImagePreviewList(rv_send_image);
        inputBottomLayout.setOnSendCommentListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });
        // Taps are ignored until both the topic and its author have loaded. The like or unlike
        // result comes back as handler messages 1139 to 1142.
        inputBottomLayout.setOnLikeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selfLike decides the direction: a liked topic calls requestEnumsByTime, while an
                // unliked one calls requestItemListUpdate with the topic images.
                if (topicDetail != null && topicAuthor != null) {
                    if (topicDetail.selfLike) {
                        //已喝彩点击取消喝彩
                        RemoteRequests.requestEnumsByTime(activity, topicDetail.id, messageHandler);
                    } else {
                        //还没喝彩执行喝彩操作
                        if (AppHelper.shouldPromptSetting(activity, titleBar)) {
                            // The like request is sent only when shouldPromptSetting returns true;
                            // otherwise no request goes out.
                            RemoteRequests.requestItemListUpdate(activity, topicDetail.id, topicDetail.topics, messageHandler);
                        }
                    }
                    //statistics: like click
                    MarkRecorder.getInstance(activity).record(counter, 3, 0, feedLogType, topicDetail.id + "");
                }
            }
        });
        // Only records a statistic; the keyboard itself is handled by the input panel.
        inputBottomLayout.setOnCommentClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (topicDetail != null && topicAuthor != null) {
                    MarkRecorder.getInstance(activity).record(counter, 4, 0, feedLogType, topicDetail.id + "");
                }
            }
        });
        // Reacts to the real keyboard opening or closing, after any reply flag set earlier.
        inputBottomLayout.setOnKeyStateListener(new TopicInputBottomLayout.KeyStateListener() {
            @Override
            public void onKeyboardOpened() {
                // When a reply is waiting, the keyboard opening scrolls its comment to the top;
                // the +1 skips the header row. For example, highlightIndex 4 scrolls to adapter
                // position 5.
                if (keyboardOpen) {
                    keyboardOpen = false;
                    layoutManager.smoothScrollToStart(highlightIndex + 1);
                }
            }

            @Override
            public void onKeyboardClosed() {
                // When the keyboard closes with no emoji panel and no pending reply, the panel
                // returns to its normal edit mode.
                boolean needScrollTopItem = !inputBottomLayout.isExpressionShown() && !keyboardOpen;
                if (needScrollTopItem) {
                    inputBottomLayout.updateEditMode();
                }
            }
        });
    }

    /**
     * Returns the pending-reply flag, not whether the soft keyboard is actually showing.
     */
    public boolean isKeyboardOpen() {
        return keyboardOpen;
    }

    /**
     * Set the tips text to the footer view
     *
     * @param content The content of the hint
     */
    private void setFooterHint(String content) {
        // The footer is inflated and attached on the first call only; later calls change only its
        // text and margin.
        if (footerView == null) {
            footerView = View.inflate(activity, R.layout.iitem_topic_detail_foot, null);
            commentAdapter.setFooterView(footerView);
        }
        TextView hintLabel = (TextView) footerView.findViewById(R.id.tv_hint);
        hintLabel.setText(content);
        View marginView = footerView.findViewById(R.id.v_margin);
        // Matched by string equality with the resource, so only the no-comment hint hides the
        // spacer.
        if (content.equals(getString(R.string.string_no_comment_for_now))) {
            marginView.setVisibility(View.GONE);
        } else {
            marginView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the back, more and share actions on the title bar.
     */
    private void initTitleBar() {
        titleBar.setLeftIconAndClickListener(R.drawable.blue_back_selector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleBar.setFuncIconAndClickListener(R.drawable.grey_more_selector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreMenu();
            }
        });

        titleBar.setFuncIcon2AndClickListener(R.drawable.share_content_selector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs a loaded topic and a stored login token; otherwise the user is
                // asked to wait.
                if (topicDetail != null && !TextUtils.isEmpty(UserPrefs.getToken(activity))) {
                    ShareUtil.shareFeed(activity, topicDetail, counter, feedLogType);
                    //statistics: share click
                    MarkRecorder.getInstance(activity).record(counter, 1, 0, feedLogType, topicDetail.id + "");
                } else {
                    ToastUtil.showShort(R.string.please_wait_a_moment);
                }
            }
        });
        titleBar.setSmalltitleString(getString(R.string.back));
    }

    @Override
    public void onBackPressed() {
        // Back first collapses the emoji panel; only a second press leaves the screen.
        if (inputBottomLayout.isExpressionShown()) {
            inputBottomLayout.collapseExpression();
        } else {
            // Counts, like state and index go back only when the screen came from a list and
            // something changed. Any follow extras already in resultIntent go along with them.
            if (itemIndex >= 0) {
                if (dataChanged) {
                    resultIntent.putExtra("like_count", topicDetail.likeCount);
                    resultIntent.putExtra("comment_count", topicDetail.commentCount);
                    resultIntent.putExtra("item_index", itemIndex);
                    resultIntent.putExtra("self_like", topicDetail.selfLike);
                    setResult(RESULT_OK, resultIntent);
                }
            }
            super.onBackPressed();
        }
    }

    /**
     * The four subscribers each pass only one AudioEvent type, but all of them refresh the audio
     * card on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioPlayEvent(AudioEvent event) {
        if (event != null && event.getType() == AudioEvent.PLAY) {
            feedAudioLayout.refresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStopAudioEvent(AudioEvent event) {
        if (event != null && event.getType() == AudioEvent.STOP) {
            feedAudioLayout.refresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioPauseEvent(AudioEvent event) {
        if (event != null && event.getType() == AudioEvent.PAUSE) {
            feedAudioLayout.refresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioGoOnEvent(AudioEvent event) {
        if (event != null && event.getType() == AudioEvent.GO_ON) {
            feedAudioLayout.refresh();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Audio topics (type 4) refresh the card. Video topics (1 and 2) post a PAUSE event before
        // resuming the video; this activity's own onAudioPauseEvent receives that event as well.
        if (topicType == 4) {
            feedAudioLayout.refresh();
        } else if (topicType == 1 || topicType == 2) {
            if (videoView != null) {
                // Skipped when the topic had no video url, because then showVideo never ran and
                // videoView is null.
                EventBus.getDefault().post(new AudioEvent(AudioEvent.PAUSE));
                videoView.resume();
            }
        }
        inputBottomLayout.updateSendButton();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The wave is reset only when the audio card is on screen.
        if (audioLayout.getVisibility() == View.VISIBLE) feedAudioLayout.resetWave();
        if (topicType == 1 || topicType == 2) {
            // For video topics, leaving the screen posts GO_ON, the counterpart of the PAUSE
            // posted in onResume.
            EventBus.getDefault().post(new AudioEvent(AudioEvent.GO_ON));
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus to match the register in onCreate; after this the audio events
        // stop arriving.
        super.onDestroy();
        EventBus.getDefault().unregister(activity);
        if (topicType == 1 || topicType == 2) {
            if (videoView != null) videoView.release();
        }
        // The spring is a shared application-level object, so removeAllListeners drops every
        // listener on it, not only ones added by this screen.
        if (springSystem != null) {
            springSystem.removeAllListeners();
        }
        AppHelper.unbindNetworkHint();
    }


    private void initHeader() {
        // Inflated with no parent, so the root's XML layout params are dropped; they are set by
        // hand on the next line.
        headerView = View.inflate(this, R.layout.topic_detail_header, null);
        headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        authorAvatar = (ImageView) headerView.findViewById(R.id.author_avatar);
        authorName = (TextView) headerView.findViewById(R.id.author_name);
        addTime = (TextView) headerView.findViewById(R.id.add_time);
        contentView = (TextView) headerView.findViewById(R.id.discovery_content);
        playVideoLayout = (FrameLayout) headerView.findViewById(R.id.play_video_layout);
        imageLayout = (RelativeLayout) headerView.findViewById(R.id.rl_topic_image);
        audioLayout = headerView.findViewById(R.id.ll_audio_layout);
        feedAudioLayout = (FeedAudioLayout) headerView.findViewById(R.id.feedAudioLayout);


        webLinkLayout = (RelativeLayout) headerView.findViewById(R.id.rl_web_link);
        webLinkImage = (ImageView) headerView.findViewById(R.id.web_link_img);
        webLinkTitle = (TextView) headerView.findViewById(R.id.web_link_title);
        webLinkTitle.getPaint().setFakeBoldText(true);

        chatLayout = (LinearLayout) headerView.findViewById(R.id.ll_chat);
        chatIcon = (ImageView) headerView.findViewById(R.id.iv_icon);
        chatTitle = (TextView) headerView.findViewById(R.id.tv_title_name);
        chatMsgCount = (TextView) headerView.findViewById(R.id.tv_msg_sum);

        simpleInfoLayout = (RelativeLayout) headerView.findViewById(R.id.rl_simple_info);

        preferenceContainer = (RelativeLayout) headerView.findViewById(R.id.rl_preference_layout);
        preferenceViewPager = (ViewPager) headerView.findViewById(R.id.vp_preference);
        preferenceLayout = (LinearLayout) headerView.findViewById(R.id.ll_preferene);

        //member icons
        memberAvatars = new ImageView[8];
        // Slots are filled in display order; index 7 must stay the "more" view because
        // refreshLikeUsers treats it that way.
        memberAvatars[0] = (ImageView) headerView.findViewById(R.id.member1);
        memberAvatars[1] = (ImageView) headerView.findViewById(R.id.member2);
        memberAvatars[2] = (ImageView) headerView.findViewById(R.id.member3);
        memberAvatars[3] = (ImageView) headerView.findViewById(R.id.member4);
        memberAvatars[4] = (ImageView) headerView.findViewById(R.id.member5);
        memberAvatars[5] = (ImageView) headerView.findViewById(R.id.member6);
        memberAvatars[6] = (ImageView) headerView.findViewById(R.id.member7);
        memberAvatars[7] = (ImageView) headerView.findViewById(R.id.moreMember);
        likeCountView = (TextView) headerView.findViewById(R.id.like_count);
        commentCountView = (TextView) headerView.findViewById(R.id.comment_count);
        likePanel = headerView.findViewById(R.id.like_panel);
        topCommentLayout = (LinearLayout) headerView.findViewById(R.id.ll_top_comment);
        progressBar = (ProgressBar) headerView.findViewById(R.id.pb_topic_detail);
        moodIcon = (ImageView) headerView.findViewById(R.id.iv_mood);
        followIcon = (ImageView) headerView.findViewById(R.id.follow_iv);
        followingIcon = (ImageView) headerView.findViewById(R.id.following_iv);
        // Loads the comments before the first one loaded, with direction 2 so onCommentsLoaded
        // inserts them at the front. The progress bar stays until that method hides it.
        topCommentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps during a running load are ignored, which stops duplicate requests for the
                // same page.
                if (!isLoading) {
                    topCommentLayout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    FeedProtocol.Comment topComment = comments.get(0);
                    loadComments(topComment.id, loadDirection = 2);
                }
            }
        });
        // Opens the author's profile only once the author is known.
        authorAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转个人主页
                if (topicAuthor != null) {
                    ActivityLauncher.openProfileIfValid(activity, topicAuthor.id, 6, contentId);
                }
            }
        });
    }

    /**
     * Renders the topic in the header
     */
    private void renderDetail() {
        // Fills the header from topicDetail. A null topic shows a parse-error toast and closes the
        // screen.
        if (topicDetail != null) {
            // These fields are read later by the menus, the like-user request and the comment
            // post, so they must be set before any of those run.
            topicAuthor = topicDetail.author;
            topicImages = topicDetail.topics;
            if (topicAuthor != null) {
                ImageLoader.loadAvatar(activity, ImageUtil.getAvatarUrl(topicAuthor.avatar), authorAvatar, MediaConstants.DEFAULT_AVATAR);
                AppHelper.bindPostOrigin(activity, authorName, topicAuthor, topicImages, 6);

                // If the topic was posted by me, comments can be deleted
                commentAdapter.setCanDelete(UserPrefs.isCurrentUser(activity, topicAuthor.id));
                // Both icons are hidden first so that a new render starts from a clean state
                // before one of them is chosen.
                followIcon.setVisibility(View.GONE);
                followingIcon.setVisibility(View.GONE);
                // Relation picks the icon: the viewer's own topic shows neither, 1 or 3 shows
                // Follow, 5 shows Following, and any other value shows neither.
                int topicAuthorRelation = topicAuthor.relation;
                if (UserPrefs.isCurrentUser(activity, topicAuthor.id)) {
                    followIcon.setVisibility(View.GONE);
                    followingIcon.setVisibility(View.GONE);
                } else if (topicAuthorRelation == 1 || topicAuthorRelation == 3) {
                    followIcon.setVisibility(View.VISIBLE);
                    // Follow is optimistic: the icon and relation change at once, then the request
                    // goes out. Message 1055 confirms it and 1056 reverts it.
                    followIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            followIcon.setVisibility(View.GONE);
                            followingIcon.setVisibility(View.VISIBLE);
                            topicAuthor.relation = 5;
                            topicDetail.author = topicAuthor;
                            RemoteRequests.updateRecordCounts(activity, topicAuthor.id, -1, contentId, 6, 0, messageHandler);
                        }
                    });
                } else if (topicAuthorRelation == 5) {
                    followingIcon.setVisibility(View.VISIBLE);
                }
            } else {
                authorAvatar.setImageResource(MediaConstants.DEFAULT_AVATAR);
                authorName.setText(R.string.nickname);
            }
            // addTime is cast to int seconds and formatted; when a location exists it is appended
            // after two spaces.
            StringBuffer time = new StringBuffer(TimeFormatter.formatSeconds((int) topicDetail.addTime));
            if (!TextUtils.isEmpty(topicDetail.location)) {
                addTime.setText(time.append("  ").append(topicDetail.location));
            } else {
                addTime.setText(time);
            }
            // Replaces the intent's id with the server's id for all later requests.
            contentId = topicDetail.id;
            contentText = topicDetail.content;
            imageUrls = topicDetail.imageUrls;

            //网页链接
            if (topicDetail.webLink != null) {
                // Tapping the link card posts a TextHolder carrying the url on EventBus.
                final com.telvara.proto.feed.model.FeedProto.FeedItem.WebLink webLink = topicDetail.webLink;
                webLinkLayout.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(activity, webLink.imageUrl, webLinkImage);
                webLinkTitle.setText(webLink.title);
                webLinkLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new TextHolder(webLink.url));
                    }
                });
            } else {
                webLinkLayout.setVisibility(View.GONE);
            }

            // Empty text hides the content view. The long-press copy menu also checks contentText
            // and shows nothing for empty text.
            if (TextUtils.isEmpty(contentText)) {
                contentView.setVisibility(View.GONE);
            } else {
                contentView.setVisibility(View.VISIBLE);
                AppHelper.bindContent(activity, contentView, topicDetail, null);
            }
            // topicType is stored because onResume, onPause, onStop and onDestroy use it to decide
            // whether to touch the audio card or the video.
            topicType = topicDetail.type;
            videoUrl = topicDetail.videoUrl;
            // Reset on each render, so a topic without image urls gets an empty audioUrl instead
            // of a value left over from before.
            audioUrl = "";
            audioLayout.setVisibility(View.GONE);
            if (EmptyChecks.isNotEmpty(topicDetail.imageUrls)) {
                audioUrl = topicDetail.imageUrls[0];
            }
            // Exactly one body block is shown per type. Types outside 0 to 8 show none, and types
            // 1 and 2 with an empty video url also show none.
            switch (topicType) {
                case 0:
                    showImages();
                    break;
                case 1:
                case 2:
                    if (!TextUtils.isEmpty(videoUrl)) {
                        showVideo();
                    }
                    break;
                case 3:
                    showChat();
                    break;
                case 4:
                    showAudio();
                    break;
                case 5:
                    showPreferences(topicDetail.preferences);
                    break;
                case 6:
                case 7:
                    AppHelper.bindSimpleInfo(simpleInfoLayout, topicDetail);
                    break;
                case 8:
                    AppHelper.bindMoodIcon(moodIcon, topicDetail);
                    break;
            }
            // The like button takes the server state; the press handler reads selfLike to decide
            // like versus unlike.
            inputBottomLayout.setLikeState(topicDetail.selfLike);
            // The like-count text is written only when positive, so a zero count leaves the
            // layout's default text.
            if (topicDetail.likeCount > 0) {
                likeCountView.setText(String.format(getString(R.string.like_count), topicDetail.likeCount));
            }
            // The comment count is hidden at zero; updateCommentCount applies the same rule later.
            if (topicDetail.commentCount > 0) {
                commentCountView.setVisibility(View.VISIBLE);
                commentCountView.setText(String.format(getString(R.string.comment_count), topicDetail.commentCount));
            } else {
                commentCountView.setVisibility(View.GONE);
            }
        } else {
            // Without topic data nothing can render, so the screen closes.
            ToastUtil.showShort(R.string.toast_data_parser_error);
            finish();
        }
    }

    private RelativeLayout webLinkLayout;
    private TextView webLinkTitle;
    private ImageView webLinkImage;
    private RelativeLayout preferenceContainer;
    private ViewPager preferenceViewPager;
    private LinearLayout preferenceLayout;

    /**
     * Puts a video player into the header at a height derived from the first media item's size.
     */
    private void showVideo() {
        playVideoLayout.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = playVideoLayout.getLayoutParams();
        // The height is computed from the first media's width and height, and the frame is resized
        // before the player is added so the player fills it.
        int height = AppHelper.getScaledHeight(topicDetail.medias[0].width, topicDetail.medias[0].height, false);
        layoutParams.height = height;
        playVideoLayout.setLayoutParams(layoutParams);
        videoView = new TataVideoView(activity);
        playVideoLayout.addView(videoView);
        // The video is played through the cache proxy url for its absolute address; audioUrl is
        // given to the player as its second argument.
        String cacheUrl = VideoCacheUtil.getCache().getProxyUrl(ImageUtil.getAbsoluteImageUrl(videoUrl));
        videoView.loadVideo(cacheUrl, audioUrl, true, 0);
        videoView.resume();
        // Tapping the video opens the video list with this topic as its only item, at position 0.
        videoView.setListener(new VideoStateListener() {
            @Override
            public void onVideoClick() {
                super.onVideoClick();
                //直接点击播放视频
                ArrayList<com.telvara.proto.feed.model.FeedProto.FeedItem> arrayList = new ArrayList<>();
                arrayList.add(topicDetail);
                int topicId = topicDetail.id;
                ActivityLauncher.openVideoListWithItems(activity, 6, arrayList, 0);
            }
        });
    }

    /**
     * Shows the image grid only when the topic has image urls.
     */
    private void showImages() {
        if (imageUrls != null && imageUrls.length > 0) {
            imageLayout.setVisibility(View.VISIBLE);
            // The check is on imageUrls, but the grid is built from topicDetail.medias and its
            // length.
            ImageUtil.bindTopicImagesWithClick(activity, imageLayout, topicDetail.medias, topicDetail.medias.length, false);
        } else {
            imageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the preference cards
     *
     * @param preferenceInfos
     */
    private void showPreferences(com.telvara.proto.feed.model.FeedProto.FeedItem.PreferenceInfo[] preferenceInfos) {
        // An empty or null array leaves the whole preference area as the layout had it.
        if (EmptyChecks.isNotEmpty(preferenceInfos)) {
            preferenceContainer.setVisibility(View.VISIBLE);
            preferenceViewPager.setVisibility(View.GONE);
            preferenceLayout.setVisibility(View.VISIBLE);
            // Old cards are removed first, so rendering the same topic again does not duplicate
            // them.
            preferenceLayout.removeAllViews();
            for (final com.telvara.proto.feed.model.FeedProto.FeedItem.PreferenceInfo preferenceInfo : preferenceInfos) {
                int type = preferenceInfo.type;
                View view = View.inflate(activity, R.layout.item_preference_info, null);
                ImageView bgImageView = (ImageView) view.findViewById(R.id.iv_bg);
                final ImageView coverImageView = (ImageView) view.findViewById(R.id.iv_cover);
                ImageView musicCoverImageView = (ImageView) view.findViewById(R.id.iv_music_cover);
                final TextView nameTextView = (TextView) view.findViewById(R.id.tv_pre_name);
                final TextView authorTextView = (TextView) view.findViewById(R.id.tv_pre_author);
                final TextView infoTextView = (TextView) view.findViewById(R.id.tv_pre_info);
                nameTextView.getPaint().setFakeBoldText(true);

                // The absolute cover url is both the Glide cache lookup key and the address used
                // when nothing is cached.
                final String url = ImageUtil.getAbsoluteImageUrl(preferenceInfo.coverUrl);
                // A cached file lets the cover load and the palette text colours be applied at
                // once. Without one, the colours wait for onResourceReady.
                File file = GlideCacheUtil.getCacheFile(activity, url);
                // Type 1 is shown with the music-cover view; every other type uses the ordinary
                // cover view.
                if (type == 1) {
                    //music
                    coverImageView.setVisibility(View.GONE);
                    musicCoverImageView.setVisibility(View.VISIBLE);
                    if (file != null) {
                        ImageLoader.loadMusicCover(activity, file, musicCoverImageView, R.drawable.default_avatar);
                        AppHelper.bindPaletteTextColors(preferenceInfo, nameTextView, authorTextView, infoTextView, url);
                    } else {
                        // The text colours are applied only after the network image is ready, in
                        // onResourceReady.
                        ImageLoader.loadMusicCoverUrl(activity, url, musicCoverImageView, new RequestListener() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                                // Returning false in both callbacks lets Glide carry on with its
                                // normal handling, so the image or error still reaches the view.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                AppHelper.bindPaletteTextColors(preferenceInfo, nameTextView, authorTextView, infoTextView, url);
                                return false;
                            }
                        });
                    }
                } else {
                    coverImageView.setVisibility(View.VISIBLE);
                    musicCoverImageView.setVisibility(View.GONE);
                    if (file != null) {
                        ImageLoader.loadCover(activity, file, coverImageView, MediaConstants.DEFAULT_COVER);
                        AppHelper.bindPaletteTextColors(preferenceInfo, nameTextView, authorTextView, infoTextView, url);
                    } else {
                        ImageLoader.loadCoverUrl(activity, url, coverImageView, new RequestListener() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                AppHelper.bindPaletteTextColors(preferenceInfo, nameTextView, authorTextView, infoTextView, url);
                                return false;
                            }
                        });
                    }
                }
                // The blurred background follows the same rule: cached file when present, url
                // otherwise, with a blur radius of 250.
                if (file != null) {
                    ImageLoader.loadBlur(activity, file, bgImageView, MediaConstants.DEFAULT_BACKGROUND, 250.0F);
                } else {
                    ImageLoader.loadBlurUrl(activity, url, bgImageView, MediaConstants.DEFAULT_BACKGROUND, 250.0F);
                }
                // A card becomes clickable only when it has a link url; tapping it opens that url
                // in the web screen.
                if (!TextUtils.isEmpty(preferenceInfo.linkUrl)) {
                    bgImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityLauncher.openWeb(activity, preferenceInfo.linkUrl);
                        }
                    });
                }
                // Cards are stacked in the order of the preferenceInfos array.
                preferenceLayout.addView(view);
            }

        }
    }

    /**
     * Shows the chat card for type 3 topics, built from the topic's chat content.
     */
    private void showChat() {
        chatLayout.setVisibility(View.VISIBLE);
        // If parsing returns null, the card stays visible but is left unfilled and has no click
        // action.
        final ChatContentModel chat = ChatContentModel.getChatContentModel(topicDetail.chatContent);
        if (chat != null) {
            chatMsgCount.setText(chat.getMsg());
            chatTitle.setText(chat.getName());
            ImageLoader.loadUrlWithPlaceholder(this, ImageUtil.getAbsoluteImageUrl(chat.getImg()), chatIcon, MediaConstants.defaultPictureRes);
            AppHelper.setFlashRoomIconBackground(chatLayout.findViewById(R.id.rl_card), chat.getImg());
            // A tap posts an EventBannerJump with jumpType 4 and the chat id, for whichever
            // EventBus subscriber handles it.
            chatLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBannerJump eventBannerJump = new EventBannerJump();
                    eventBannerJump.view = v;
                    eventBannerJump.jumpType = 4;
                    eventBannerJump.jumpInfo = chat.getId();
                    EventBus.getDefault().post(eventBannerJump);
                }
            });
        }
    }

    /**
     * The audio card is filled from the topic itself; the audio event subscribers refresh it
     * later.
     */
    private void showAudio() {
        audioLayout.setVisibility(View.VISIBLE);
        feedAudioLayout.setAudioData4Feed(topicDetail);
    }

    /**
     * Adds or removes the current user in the list of users who liked the topic
     *
     * @param like true to add the current user, false to remove
     */
    private void updateLikeUsers(Boolean like) {
        // Keeps the local avatar row in step with a like or unlike without fetching the list
        // again.
        UserProtocol.UserInfo currentUser = AppHelper.readUserInfo(activity);
        if (likeUsers == null) {
            likeUsers = new ArrayList<UserProtocol.UserInfo>();
        }
        // Unlike removes only the first entry whose id equals the stored user id; if none matches,
        // the list is unchanged.
        if (like == false) {
            int size = likeUsers.size();
            for (int i = 0; i < size; i++) {
                if (likeUsers.get(i).id == UserPrefs.getUserId(activity)) {
                    likeUsers.remove(i);
                    break;
                }
            }
        } else {
            // Like puts the current user first, so the new avatar shows in slot 0.
            likeUsers.add(0, currentUser);
        }
        refreshLikeUsers();
    }

    /**
     * Shows the avatars of the users who liked the topic
     */
    private void refreshLikeUsers() {
        // An empty or null list hides the whole like panel.
        if (!EmptyChecks.isNotEmpty(likeUsers)) {
            likePanel.setVisibility(View.GONE);
            return;
        } else {
            likePanel.setVisibility(View.VISIBLE);
        }

        // Every slot is hidden first, so a shorter list does not leave old avatars showing.
        // INVISIBLE keeps each slot's space, while the panel's GONE frees it.
        int size = likeUsers.size();
        //hide all avatar
        for (int i = 0; i < memberAvatars.length; i++) {
            memberAvatars[i].setVisibility(View.INVISIBLE);
        }
        //display the available avatars
        for (int i = 0; i < 7 && i < size; i++) {
            // Up to seven avatars show. For example, 10 users fill slots 0 to 6 and make slot 7
            // the "more" entry; 5 users fill slots 0 to 4 and leave 5 to 7 hidden.
            memberAvatars[i].setVisibility(View.VISIBLE);
            ImageLoader.loadAvatar(activity, ImageUtil.getAvatarUrl(likeUsers.get(i).avatar), memberAvatars[i], MediaConstants.DEFAULT_AVATAR);
            // The click reads likeUsers at tap time by this index, so it uses the list as it is
            // when the tap happens.
            final int index = i;
            memberAvatars[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityLauncher.openProfileIfValid(activity, likeUsers.get(index).id, 8, contentId);
                }
            });
        }

        //More than 7 likes: show the entry to the full list
        if (size > 7) {
            // Only more than seven likes shows the "more" slot, which opens the full wall for this
            // topic.
            memberAvatars[7].setVisibility(View.VISIBLE);
            memberAvatars[7].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityLauncher.openUserWallByTopic(activity, sourceTypeId, contentId);
                }
            });
        }
    }


    /**
     * Loads comments of the topic
     *
     * @param offset Id of the comment to load from
     */
    private void loadComments(int offset, int loadDirect) {
        // At most one request runs at a time, and none is sent after the end has been reached.
        // Anything refused here is dropped, not queued.
        if (!isLoading && !noMoreComments) {
            // Returns before setting the lock, so a call made before the topic loads does not
            // block later loads.
            if (topicDetail == null) return;
            isLoading = true;
            // Jump mode sends the anchor comment id and the direction, with 0 for the counter.
            // Normal mode sends the raised counter, for example 1 on the first load, with a 0
            // offset and a 0 direction.
            if (jumpId > 0) {
                RemoteRequests.requestQuadUpdate(activity, topicDetail.id, 0, offset, loadDirect, messageHandler);
            } else {
                RemoteRequests.requestQuadUpdate(activity, topicDetail.id, ++pendingRequestCount, 0, 0, messageHandler);
            }
        }
    }

    /**
     * Adds the loaded comments to the list
     *
     * @param commentsPage
     */
    private void onCommentsLoaded(FeedProtocol.CommentsResponse.CommentsPage commentsPage) {
        // The lock is cleared before the null check, so an empty reply still frees the next load.
        progressBar.setVisibility(View.GONE);
        isLoading = false;
        if (commentsPage == null || commentsPage.comments == null) return;

        // Copied into an ArrayList so that addAll(0, …) can insert the whole page at once.
        ArrayList<FeedProtocol.Comment> loadComments = new ArrayList<FeedProtocol.Comment>(Arrays.asList(commentsPage.comments));
        // Direction 2 (older comments) inserts the page at the front; every other direction
        // appends it. loadDirection keeps the last value assigned.
        if (loadDirection == 2) {
            comments.addAll(0, loadComments);
        } else {
            comments.addAll(loadComments);
        }

        isLoading = false;
        int loadNum = loadComments.size();
        // An empty page, or a top end marked done in jump mode, ends paging and shows the no-more
        // footer.
        if (loadNum == 0 || noMoreTopComments) {
            noMoreComments = true;
            setFooterHint(getString(R.string.string_id_not_more_comment));
        }

        // An empty list overrides that footer text with the no-comment hint, because this call
        // comes second.
        if (comments.size() == 0) {
            setFooterHint(getString(R.string.string_no_comment_for_now));
        }

        // Runs before notifyDataSetChanged, so the highlight index and keyboard flag are set when
        // the rows are redrawn.
        handlePendingReply();
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * On the first load, opens the reply input for the target comment or scrolls to the comments
     */
    private void handlePendingReply() {
        // Runs only for the first page after the topic loads; later pages skip it.
        if (isFirstLoad) {
            isFirstLoad = false;
            if (jumpToComment) {
                // With a jump id, the target comment is searched for in the loaded list; finding
                // it records its index and marks the keyboard to open for a reply.
                if (jumpId > 0) {
                    FeedProtocol.Comment target = null;
                    for (int i = 0; i < this.comments.size(); i++) {
                        FeedProtocol.Comment comment = comments.get(i);
                        if (comment.id == jumpId) {
                            target = comment;
                            highlightIndex = i;
                            keyboardOpen = true;
                            break;
                        }
                    }
                    // highlightIndex starts at -1, so this test fails when the search found
                    // nothing, and the user is told the comment was deleted.
                    if (highlightIndex != -1 && target != null && target.author != null) {
                        //only set a reply target for other users' comments
                        if (target.author.id != UserPrefs.getUserId(activity)) {
                            // A reply target is set only for other users' comments. The keyboard
                            // opens either way.
                            replyName = AppHelper.getPostOriginUserText(target.author.id, target.author.nickname);
                            replyId = target.author.id;
                            inputBottomLayout.setEditTextHint(getString(R.string.string_reply_sb, replyName));
                        }
                        inputBottomLayout.showKeyboard();
                    } else {
                        ToastUtil.showShort(getString(R.string.TopicDetailActivity_comment_delete));
                    }
                } else {
                    //Handle the jump to the comment
                    layoutManager.smoothScrollToEnd(1);
                    // Without a jump id, the list is scrolled through the layout manager instead,
                    // and the jump request is dropped after that.
                    jumpToComment = false;
                }
            }
        }
    }

    /**
     * Reads the intent extras and requests the topic
     */
    private void loadFromIntent() {
        // Every extra has a default; item_index defaults to -1, which means the screen was not
        // opened from a list.
        contentId = getIntent().getIntExtra("content_id", 0);
        itemIndex = getIntent().getIntExtra("item_index", -1);
        // When this is true, the keyboard opens after the first idle scroll or through the reply
        // flow, not at once.
        keyboardOpen = getIntent().getBooleanExtra("ikey_open_keyboard", false);
        jumpToComment = getIntent().getBooleanExtra("ikey_jump_commend", false);
        replyId = getIntent().getIntExtra("ikey_reply_id", 0);
        replyName = getIntent().getStringExtra("ikey_reply_name");
        scrollPosition = getIntent().getIntExtra("ikey_scroll_position", -1);
        jumpId = getIntent().getIntExtra("ikey_jump_id", 0);

        /** Statistics parameters */
        sourcePageId = getIntent().getIntExtra("ikey_source_page_id", 0);
        feedLogType = getIntent().getIntExtra("ikey_log_feed_type", 0);

        LogUtil.logDebug(tag, "contentId:" + contentId);
        // A missing or non-positive id never makes a request; the screen closes with a failure
        // toast.
        if (contentId > 0) {
            RemoteRequests.requestIntUpdate(activity, contentId, messageHandler);
        } else {
            ToastUtil.showShort(R.string.failed_to_load_topic_detail);
            finish();
        }
    }

    /**
     * Requests the users who liked the topic
     */
    private void loadLikeUsers() {
        // Called after renderDetail, so contentId is already the server's id; the reply arrives as
        // message 1143.
        RemoteRequests.requestTripleUpdate(activity, sourceTypeId, contentId, 1, messageHandler);
    }

    /**
     * Shows the delete or report menu
     */
    private void showMoreMenu() {
        // The topic and its author must be loaded. The menu offers Delete on the viewer's own
        // topic and Report on anyone else's.
        if (topicDetail != null && topicAuthor != null) {
            // The keyboard is hidden first so the popup is not drawn under it.
            inputBottomLayout.hideKeyboard();
            if (UserPrefs.isCurrentUser(activity, topicAuthor.id)) {
                String deleteText = getString(R.string.menu_delete);
                ArrayList<String> titleList = new ArrayList<>();
                titleList.add(deleteText);
                ArrayList<View.OnClickListener> listenerList = new ArrayList<>();
                listenerList.add(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PopupUtils.dismissDelayedWithCallback(popupWindow, new SimpleCallback() {
                            @Override
                            public void onFinished() {
                                confirmDelete();
                            }
                        });
                    }
                });
                popupWindow = PopupUtils.showMenu(activity, titleList, listenerList, titleBar);
            } else {
                String reportText = getString(R.string.menu_report);
                ArrayList<String> titleList = new ArrayList<>();
                titleList.add(reportText);
                ArrayList<View.OnClickListener> listenerList = new ArrayList<>();
                listenerList.add(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PopupUtils.dismissDelayedWithCallback(popupWindow, new SimpleCallback() {
                            @Override
                            public void onFinished() {
                                ActivityLauncher.reportContent(activity, topicAuthor.id, 2, topicDetail.id);
                            }
                        });
                    }
                });
                popupWindow = PopupUtils.showMenu(activity, titleList, listenerList, titleBar);
            }
        } else {
            //The data has not been loaded yet
            ToastUtil.showShort(R.string.please_wait_a_moment);
        }
    }

    /**
     * Display delete confirmation layer
     */
    private void confirmDelete() {
        // Asks for confirmation before deleting; the deletion starts only from the popup's button.
        String sureToDelecontent = getString(R.string.sure_to_delecontent);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupUtils.dismissDelayed(popupWindow);
                deleteTopic();
            }
        };

        // Anchored to the header and given the current popupWindow; the returned popup replaces
        // the field.
        popupWindow = PopupUtils.showSingleButtonPopup(activity, popupWindow, sureToDelecontent, headerView, false, onClickListener);
    }

    /**
     * Requests deleting the topic
     */
    private void deleteTopic() {
        // The dialog stays up until message 1145 or 1146 dismisses it.
        showLoadingDialog(getString(R.string.operating), true);
        RemoteRequests.requestMoments(activity, contentId, messageHandler);
    }

    /**
     * Shows the copy, delete and report menu for a comment
     *
     * @param comment
     */
    public void showCommentMenu(final FeedProtocol.Comment comment) {
        // Opening a comment menu first clears any reply target and hint, even when the comment
        // turns out to be unusable.
        clearReplyTarget();
        inputBottomLayout.setEditTextHint(getString(R.string.comment_input_hint));
        // Without a comment or its author, the ownership checks below cannot run, so no menu is
        // shown.
        if (comment == null || comment.author == null) {
            return;
        }
        // Titles and listeners are built in step; entry i of one belongs to entry i of the other.
        List<String> titleList = new ArrayList<>();
        List<View.OnClickListener> listenerList = new ArrayList<>();
        // For example, when the viewer wrote the topic and another user wrote a comment with text,
        // the menu is Copy, Delete, Report.
        if (!TextUtils.isEmpty(comment.content)) {
            titleList.add(getString(R.string.menu_copy));
            listenerList.add(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupUtils.dismissDelayedWithCallback(popupWindow, new SimpleCallback() {
                        @Override
                        public void onFinished() {
                            ClipboardUtil.copy(activity, comment.content);
                        }
                    });
                }
            });
        }

        //The comment owner and the topic author can delete the comment
        if (UserPrefs.isCurrentUser(activity, comment.author.id) || UserPrefs.isCurrentUser(activity,
                topicAuthor.id)) {
            // Delete is offered to the comment's author and to the topic's author.
            titleList.add(getString(R.string.menu_delete));
            listenerList.add(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupUtils.dismissDelayedWithCallback(popupWindow, new SimpleCallback() {
                        @Override
                        public void onFinished() {
                            deleteComment(comment);
                        }
                    });
                }
            });
        }

        // Report is offered for any comment the viewer did not write.
        if (!UserPrefs.isCurrentUser(activity, comment.author.id)) {
            titleList.add(getString(R.string.menu_report));
            listenerList.add(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupUtils.dismissDelayedWithCallback(popupWindow, new SimpleCallback() {
                        @Override
                        public void onFinished() {
                            reportComment(comment);
                        }
                    });
                }
            });
        }
        popupWindow = PopupUtils.showMenu(activity, titleList, listenerList, titleBar);
    }


    /**
     * Deletes the comment
     *
     * @param comment
     */
    public void deleteComment(FeedProtocol.Comment comment) {
        // Public entry point; the comment leaves the list only when the success message arrives.
        requestDeleteComment(comment);
    }

    /**
     * Requests deleting the comment; it is removed from the list after the request succeeds
     *
     * @param comment
     */
    private void requestDeleteComment(FeedProtocol.Comment comment) {
        // The loading dialog blocks input until message 1137 or 1138.
        showLoadingDialog(getString(R.string.operating), true);
        // Stored before the request is sent, so a fast reply can still find it.
        pendingDeleteComment = comment;
        RemoteRequests.requestIntFetch(activity, comment.id, messageHandler);
    }

    /**
     * Shows the keyboard for specific comments
     *
     * @param comment Will be replied to topic
     */
    public void replyToComment(FeedProtocol.Comment comment) {
        // Sets the reply target from the comment's author. Without an author, the default hint is
        // used and replyId is left as it was.
        if (comment != null && comment.author != null) {
            replyName = AppHelper.getPostOriginUserText(comment.author.id, comment.author.nickname);
            replyId = comment.author.id;
            inputBottomLayout.setEditTextHint(getString(R.string.string_reply_sb, replyName));
        } else {
            inputBottomLayout.setEditTextHint(getResources().getString(R.string.comment_input_hint));
        }
        // Finds the comment's position and marks the keyboard to open. If the comment is not
        // found, highlightIndex and keyboardOpen keep their earlier values.
        for (int i = 0; i < comments.size(); i++) {
            FeedProtocol.Comment stepComment = comments.get(i);
            if (stepComment.id == comment.id) {
                highlightIndex = i;
                keyboardOpen = true;
                break;
            }
        }
        // If the keyboard is already up, the comment scrolls to the top now (+1 for the header).
        // Otherwise showing the keyboard triggers onKeyboardOpened, which does the scroll.
        if (inputBottomLayout.isKeyboardOpen()) {
            keyboardOpen = false;
            layoutManager.smoothScrollToStart(highlightIndex + 1);
        } else {
            inputBottomLayout.showKeyboard();
        }
    }

    /**
     * Reported a comment
     *
     * @param comment
     */
    public void reportComment(FeedProtocol.Comment comment) {
        // Reports the comment's author with the comment id.
        if (comment != null) {
            ActivityLauncher.reportContent(activity, comment.author.id, 4, comment.id);
        }
    }

    /**
     * Sends the comment in the input box
     */
    private void sendComment() {
        // isSending stops a second tap from sending twice. Every path that stops early falls
        // through to the reset at the end; only a send in progress leaves it set.
        if (!isSending) {
            isSending = true;
            // No topic loaded yet: a wait toast, then the flag is reset below.
            if (topicDetail == null) {
                ToastUtil.showShort(R.string.please_wait_a_moment);
            } else {
                // The checks run in order: the setting prompt (a false result stops with no
                // message), then text or a selected image must exist, then the content filter.
                String text = inputBottomLayout.getEditText();
                //Stop here when the check fails
                if (!AppHelper.shouldPromptSetting(activity, titleBar)) {
                } else if (!(EmptyChecks.isNotEmpty(text) || inputBottomLayout.hasSelectedImage())) {
                    // An empty text with no image is refused here, before any dialog or request.
                    Toast.makeText(appContext, R.string.comment_is_empty, Toast.LENGTH_SHORT).show();
                } else {
                    //判断非法字符
                    if (ContentFilter.isIllegal(text)) {
                        // Text that the content filter flags is refused with a toast and no
                        // request.
                        ToastUtil.showShort(R.string.PostTopicActivity_content_illegal);
                    } else {

                        // The dialog stays up until the add reply or onSendFailed dismisses it.
                        showLoadingDialog(getString(R.string.operating), false);
                        // The comment is built locally first, so the add reply only has to fill in
                        // its id and time before it is shown.
                        pendingComment = new FeedProtocol.Comment();
                        pendingComment.content = text;
                        pendingComment.author = AppHelper.readUserInfo(appContext);
                        // Marked as a reply only when both the id and the name are set; otherwise
                        // the send is a plain comment.
                        if (replyId != 0 && !TextUtils.isEmpty(replyName)) {
                            UserProtocol.UserInfo replyTo = new UserProtocol.UserInfo();
                            replyTo.id = replyId;
                            replyTo.nickname = replyName;
                            pendingComment.replyTo = replyTo;
                        }
                        // Images are prepared asynchronously, and the actual request goes out from
                        // the callback.
                        inputBottomLayout.processAndDeliverImages(new TopicInputBottomLayout.ImageListListener() {
                            @Override
                            public void onImagesLoaded(ArrayList<PreviewImage> images) {
                                sendCommentWithImages(text, images);
                            }

                        });
                        // The early return keeps isSending true while the send is in progress;
                        // message 1135 or onSendFailed clears it.
                        return;
                    }
                }
            }
            // Reached by every early-exit path, so a refused send can be retried at once.
            isSending = false;
        }
    }

    /**
     * Turns the prepared images into request objects and posts the comment.
     */
    private void sendCommentWithImages(String text, ArrayList<PreviewImage> images) {
        FeedProtocol.CommentImage[] imageArray = null;
        // For example, two preview images give an array of length 2. Any type other than 1 or 2
        // still gets its width and height, but no type or url.
        if (images != null && images.size() > 0) {
            imageArray = new FeedProtocol.CommentImage[images.size()];
            for (int i = 0; i < images.size(); i++) {
                FeedProtocol.CommentImage commentImage = new FeedProtocol.CommentImage();
                PreviewImage previewImage = images.get(i);
                // Type 1 carries only a url; type 2 also carries a name.
                switch (previewImage.getImageType()) {
                    case 1:
                        commentImage.type = 1;
                        commentImage.url = previewImage.getImageUrl();
                        break;
                    case 2:
                        commentImage.type = 2;
                        commentImage.url = previewImage.getImageUrl();
                        commentImage.name = previewImage.getImageName();
                        break;
                }
                commentImage.width = previewImage.getWidth();
                commentImage.height = previewImage.getHeight();
                imageArray[i] = commentImage;
            }
        } else if (TextUtils.isEmpty(text)) {
            // Neither images nor text: the send ends through onSendFailed, which also resets
            // isSending.
            onSendFailed(getString(R.string.ChatFragment_send_fail));
            return;
        }

        // Kept on pendingComment so the comment added on success shows its images; with text only,
        // the array is null.
        pendingComment.images = imageArray;
        // The reply arrives as message 1135 or 1136.
        RemoteRequests.requestFullProfileUpdate(activity, contentId, text, replyId, topicImages, imageArray, sourcePageId, feedLogType, messageHandler);
    }


    /**
     * Releases the lock after loading the data
     */
    private void releaseLoadLock() {
        // Lowers the counter for a failed request and never lets it drop below zero.
        if (pendingRequestCount > 0) {
            pendingRequestCount--;
        }
        // Opens the lock so a later scroll can request the page again.
        isLoading = false;
    }

    /**
     * Applies a confirmed like or unlike to the button, the spring, the avatars, the count and
     * dataChanged together.
     */
    private void updateLikeState(Boolean isLiked) {
        inputBottomLayout.setLikeState(isLiked);
        // The shared spring goes back to 0.0 after the change.
        springSystem.setEndValue(0.0);
        updateLikeUsers(isLiked);
        topicDetail.selfLike = isLiked;
        // Like raises the count before formatting it. Unlike lowers it but not below zero; for
        // example, 0 becomes -1 and is reset to 0.
        if (isLiked) {
            likeCountView.setText(String.format(getString(R.string.like_count), ++topicDetail.likeCount));
        } else {
            topicDetail.likeCount--;
            if (topicDetail.likeCount < 0) topicDetail.likeCount = 0;
            likeCountView.setText(String.format(getString(R.string.like_count), topicDetail.likeCount));
        }
        dataChanged = true;
    }

    /**
     * @param added true when a comment was added, false when one was removed
     */
    private void updateCommentCount(Boolean added) {
        // Adding raises the count before formatting; removing lowers it, for example from 1 to 0,
        // and never below zero.
        if (added) {
            commentCountView.setText(String.format(getString(R.string.comment_count), ++topicDetail.commentCount));
        } else {
            topicDetail.commentCount--;
            if (topicDetail.commentCount < 0) topicDetail.commentCount = 0;
            commentCountView.setText(String.format(getString(R.string.comment_count), topicDetail.commentCount));
        }
        // The count view is hidden at zero, as in renderDetail.
        if (topicDetail.commentCount > 0) {
            commentCountView.setVisibility(View.VISIBLE);
        } else {
            commentCountView.setVisibility(View.GONE);
        }
        // Flags the caller to receive the new counts on back.
        dataChanged = true;
    }

    /**
     * Shared failure path for a send; it does not reset the input, and the 1136 handler case does
     * that itself.
     */
    private void onSendFailed(String errTip) {
        dismissDialog();
        // An empty message only dismisses the dialog, with no toast.
        if (!TextUtils.isEmpty(errTip)) ToastUtil.showShort(errTip);
        isSending = false;
        // Dropping pendingComment means a late success reply adds nothing.
        pendingComment = null;
        clearReplyTarget();
        inputBottomLayout.setEditTextHint(getString(R.string.comment_input_hint));
    }

    /**
     * A replyId of 0 is what sendComment reads as no reply target.
     */
    public void clearReplyTarget() {
        replyId = 0;
        replyName = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code OK is handled. For request code 503, result_type 3 takes the first
        // returned photo as the selected image; anything else is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 503:
                    // result_type defaults to 0, so a missing extra falls through with nothing
                    // selected.
                    int type = data.getIntExtra("result_type", 0);
                    if (type == 3) {
                        ArrayList<String> arrayList = data.getStringArrayListExtra("result_photos");
                        if (arrayList != null && arrayList.size() > 0) {
                            String localPath = arrayList.get(0);
                            PreviewImage previewImage = new PreviewImage();
                            // The picked local photo is marked type 1, the url-only image type
                            // used by sendCommentWithImages.
                            previewImage.setImageType(1);
                            previewImage.setLocalPath(localPath);
                            inputBottomLayout.setSelectedImage(previewImage);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Video topics pause the player when the screen leaves the foreground, and onResume
        // resumes it.
        if (topicType == 1 || topicType == 2) {
            if (videoView != null) videoView.pause();
        }
    }
}
