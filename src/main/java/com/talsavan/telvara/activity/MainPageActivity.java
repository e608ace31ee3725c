/*
 * Shows the home card feed and keeps it current: requestFeed sends a page request, the reply
 * returns on FeedHandler, and onFeedLoaded rebuilds or extends the cards list before notifying
 * MainFeedAdapter. The public bind, resend and cancel methods handle the actions on each card.
 * Posts being uploaded sit in the same list as type -1 cards, added and updated from EventBus
 * events. loading, hasMore and pageNo gate paging, and followingSection holds the one topic follow
 * that is waiting for a reply. The static audio fields are written only by the AudioEvent handler,
 * and they drive the title icon and the audio bar.
 */
package com.talsavan.telvara.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.DiscoverBannerAdapter;
import com.talsavan.telvara.adapter.MainFeedAdapter;
import com.talsavan.telvara.config.AppConfig;
import com.talsavan.telvara.event.CountHolder;
import com.talsavan.telvara.event.NetworkConnectedEvent;
import com.talsavan.telvara.event.PostRequestBuilder;
import com.talsavan.telvara.event.SendingProgressEvent;
import com.talsavan.telvara.model.EventBannerJump;
import com.talsavan.telvara.model.PostingTopicModel;
import com.talsavan.telvara.service.PostTopicIntentService;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.ImageUtil;
import com.talsavan.telvara.utility.MusicPlayer;
import com.talsavan.telvara.utility.PostingTopicCache;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ShareUtil;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.view.RecyclerViewBindTitle;
import com.talsavan.telvara.view.TitleView;
import com.telvara.proto.account.api.model.InvitedPhones;
import com.telvara.proto.api.model.ApiModels.Feed.Types.PublishRequest;
import com.telvara.proto.feed.model.FeedProto.FeedItem.DiscoverResponse.Section.DiscoverItem.BannerItem;
import com.telvara.proto.feed.model.FeedProto.FeedItem.RecommendResponse.Data.RecommendItem;
import com.telvara.protocol.home.model.Protos.HomePage.Cards.FeedCard;
import com.telvara.protocol.home.model.Protos.HomePage.Cards.NoticeCard;
import com.telvara.proto.feed.model.FeedProto.FeedItem.PukRecommend.Body.PukData;
import com.telvara.protocol.feed.model.FeedProtocol.Discover.Section.TopicSection;
import com.telvara.protocol.home.model.Protos;
import com.telvara.protocol.home.model.Protos.HomePage.Cards;
import com.telvara.tatalib.MediaConstants;
import com.telvara.tatalib.audio.AudioEvent;
import com.telvara.tatalib.audio.TextHolder;
import com.telvara.tatalib.event.OpenWebLinkEvent;
import com.telvara.tatalib.util.EmptyChecks;
import com.telvara.tatalib.util.ImageLoader;
import com.telvara.tatalib.util.LogUtil;
import com.telvara.tatalib.util.UserPrefs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 首页：卡片流（下拉刷新、滑到底加载下一页），正在播放的音频条，断网提示，发帖气泡。
 * The audio state of the whole app lives in the static fields below; the feed, discover and topic
 * screens read them.
 */
public class MainPageActivity extends BaseActivity {
    /**
     * 1 = playing, 2 = paused, 0 = nothing loaded.
     */
    public static int audioState = 0;
    /**
     * Non-empty after a START and until the next STOP; setupAudioBar checks it so that a newly
     * created screen restores the icon and bar text during playback.
     */
    public static String playingAudioUrl;
    /**
     * The last START event, used for the avatar tap and to fill the bar; null after STOP.
     */
    public static AudioEvent currentAudio;
    /**
     * Id of the post whose audio is playing; 0 or below when there is none.
     */
    public static int audioId;

    /**
     * Bound in onCreate by ButterKnife.bind and released by unbinder.unbind in onDestroy; delayed
     * runnables and FeedHandler may run after that, so they check a view for null first.
     */
    TitleView titleView;
    RecyclerViewBindTitle rv_card;
    ImageView ivRefresh;
    SmartRefreshLayout refreshLayout;
    TextView tv_refresh_hint;
    FrameLayout flAudio;
    ImageView audioIvAvatar;
    TextView audioTvContent;
    TextView audioTvUsername;
    FrameLayout flAudioStop;
    ImageView audioIvStop;
    FrameLayout flAudioLoop;
    ImageView audioIvLoop;
    ConstraintLayout audioWhite;
    View audioGray;
    FrameLayout fl_network;
    View clickToRefresh;
    ImageView ivCardPlaceholder;
    RelativeLayout rlPostBubble;
    TextView tvPostBubble;

    private Unbinder unbinder;
    private MainFeedAdapter adapter;
    /**
     * The list passed to MainFeedAdapter. This class changes it directly in onFeedLoaded and in
     * the progress handler and then calls a notify method, while single inserts and removals go
     * through adapter.insertItem and removeItem.
     */
    private final ArrayList<Cards.Entry> cards = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    private Spring refreshSpring;
    /**
     * Created with the activity on the main thread, so it uses the main looper; it takes the
     * network replies and also runs the delayed hide runnables.
     */
    private final FeedHandler handler = new FeedHandler();
    /**
     * Page 1 replaces the feed; later pages are appended while the reply says there is more.
     */
    private int pageNo = 1;
    /**
     * Set by requestFeed and cleared by a 1315 or 1316 reply; while it is set, the scroll listener
     * asks for no further page.
     */
    private boolean loading = false;
    /**
     * Taken from the last reply; a reply without Cards sets it false, and paging then stays off
     * until page 1 is loaded again.
     */
    private boolean hasMore = true;
    /**
     * Topic section whose follow request is on its way, and its position; turned back on failure.
     */
    private TopicSection followingSection;
    /**
     * Adapter position that is redrawn when a 1176 reply turns the follow back.
     */
    private int followingPos;

    /**
     * Order matters: setContentView comes before bind so the views exist, setupViews comes before
     * EventBus registration so that events find the adapter ready, and refreshFeed comes last to
     * request page 1.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_page);
        unbinder = ButterKnife.bind(this);
        setupViews();
        EventBus.getDefault().register(this);
        refreshFeed();
    }

    private void setupViews() {
        titleView.setTitleText(R.string.main_page_title);
        layoutManager = new LinearLayoutManager(this);
        rv_card.setLayoutManager(layoutManager);
        adapter = new MainFeedAdapter(this, cards);
        // Inflated with rv_card as parent but not attached (false), so the footer gets
        // RecyclerView layout params while the adapter decides where it goes.
        adapter.setFooterView(getLayoutInflater().inflate(R.layout.layout_main_feed_footer, rv_card, false));
        rv_card.setAdapter(adapter);
        rv_card.setTitleView(titleView);
        rv_card.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The next page is asked for when the footer comes into view.
                if (dy > 0 && hasMore && !loading
                        && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 2) {
                    // Example: with getItemCount() of 20, a last visible position of 18 or 19
                    // requests page pageNo + 1. dy > 0 keeps upward scrolls and layout passes (dy
                    // 0) from firing it, and requestFeed sets loading so that the following scroll
                    // events do not ask again.
                    adapter.showLoading();
                    requestFeed(pageNo + 1);
                }
            }
        });
        // Pull-to-refresh always reloads page 1; the spinner is stopped in FeedHandler on either
        // reply code.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                refreshFeed();
            }
        });

        // The refresh button shrinks while pressed (MainPageScaleListener maps the spring 0..1 to
        // a scale of 1..0.5) and reloads the feed from the top when released.
        refreshSpring = SpringSystem.create().createSpring();
        // Origami tension 100 and friction 7 set how fast and how bouncy the press scale moves.
        refreshSpring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(100, 7));
        refreshSpring.addListener(new MainPageScaleListener(this, ivRefresh));
        ivRefresh.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // DOWN drives the spring to 1 and UP back to 0 and then reloads. CANCEL only
                // releases, so a gesture taken over by a parent view does not refresh.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        refreshSpring.setEndValue(1);
                        break;
                    case MotionEvent.ACTION_UP:
                        refreshSpring.setEndValue(0);
                        scrollTopAndRefresh();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        refreshSpring.setEndValue(0);
                        break;
                }
                // Returning true claims the whole gesture, which is what lets UP and CANCEL arrive
                // here; because of it the button gets no ordinary click.
                return true;
            }
        });

        setupAudioBar();
        // Paired with unbindNetworkHint in onDestroy.
        AppHelper.bindNetworkHint(fl_network);

        // AppConfig.postBubble is static for the process; setPostBubbleListener nulls it, so a
        // later setup keeps the bubble hidden.
        if (!TextUtils.isEmpty(AppConfig.postBubble)) {
            tvPostBubble.setText(AppConfig.postBubble);
            rlPostBubble.setVisibility(View.VISIBLE);
        } else {
            rlPostBubble.setVisibility(View.GONE);
        }
    }

    private void setupAudioBar() {
        // Only restores the icon and bar text when a START was recorded; showPlayingAudio also
        // returns early when currentAudio is null.
        if (!TextUtils.isEmpty(playingAudioUrl)) {
            showPlayingAudio(currentAudio);
        }
        titleView.getIvAudio().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title icon and the expanded bar swap places: tapping the icon hides it and
                // slides the bar in, and tapping the gray area does the reverse.
                titleView.getIvAudio().setVisibility(View.GONE);
                showAudioBar();
            }
        });
        audioIvAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentAudio != null) {
                    ActivityLauncher.openProfileIfValid(activity, currentAudio.getUserId(), 3, audioId);
                }
            }
        });
        flAudioStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping goes through EventBus, so this screen's own AudioEvent handler does the
                // stop and resets the state.
                EventBus.getDefault().post(new AudioEvent(AudioEvent.STOP));
            }
        });
        flAudioLoop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looping is kept on the player singleton, so the icon is redrawn from the player
                // rather than from a local flag.
                MusicPlayer.getInstance().setLooping(!MusicPlayer.getInstance().isLooping());
                updateLoopIcon();
            }
        });
        audioWhite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // audioId is 0 after STOP, so tapping the bar then does nothing.
                if (audioId > 0) {
                    ActivityLauncher.openTopicDetailDefault(activity, audioId);
                }
            }
        });
        audioGray.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleView.getIvAudio().setVisibility(View.VISIBLE);
                hideAudioBar();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The static audio state is app-wide and may have changed while another screen was in
        // front, so the adapter redraws its audio state on every resume.
        adapter.refreshPlayingAudio();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches register in onCreate. The FeedHandler is not cleared, so late replies still
        // arrive and are dropped by its isFinishing and rv_card checks.
        EventBus.getDefault().unregister(this);
        AppHelper.unbindNetworkHint();
        refreshSpring.destroy();
        unbinder.unbind();
    }

    // ---------------------------------------------------------------- feed

    private void refreshFeed() {
        // Always page 1; onFeedLoaded keeps the uploading cards when it replaces the list.
        requestFeed(1);
    }

    private void requestFeed(int page) {
        // Stays set until the handler gets 1315 or 1316; the requested page must come back in arg1
        // so that onFeedLoaded knows whether to replace or append.
        loading = true;
        RemoteRequests.requestHomeFeed(activity, page, handler);
    }

    /**
     * autoRefresh shows the spinner and calls the refresh listener, which reloads page 1.
     */
    private void scrollTopAndRefresh() {
        // Shared by the refresh button, the click-to-refresh guide and a repeat tap on the home
        // tab.
        rv_card.scrollToPosition(0);
        refreshLayout.autoRefresh();
    }

    /**
     * Page 1 replaces all cards except the posts still uploading (type -1), which stay on top.
     */
    private void onFeedLoaded(int page, Cards result) {
        // Example: two uploading cards and 30 feed cards, then page 1 with 10 entries, leaves 12
        // cards with the two uploads first; page 2 with 10 entries would then give 22.
        if (page == 1) {
            ArrayList<Cards.Entry> sending = new ArrayList<>();
            for (Cards.Entry entry : cards) {
                if (entry.type == -1) {
                    sending.add(entry);
                }
            }
            cards.clear();
            cards.addAll(sending);
        }
        // A null result adds nothing and makes hasMore false; null entries add nothing but hasMore
        // is still taken from the reply.
        if (result != null && result.entries != null) {
            cards.addAll(Arrays.asList(result.entries));
        }
        // pageNo becomes the page that actually came back, so the next scroll asks for the one
        // after it.
        pageNo = page;
        hasMore = result != null && result.hasMore;
        // The whole list is notified because page 1 replaces items rather than only appending
        // them.
        adapter.notifyDataSetChanged();
        // While more pages exist the footer is hidden until the scroll listener calls showLoading;
        // at the end it shows the loaded-all state.
        if (hasMore) {
            adapter.hideFooter();
        } else {
            adapter.showLoadedAll();
        }
        showEmptyState();
        // The hint is shown only for a freshly loaded first page.
        if (page == 1 && result != null && !TextUtils.isEmpty(result.refreshHint)) {
            showRefreshHint(result.refreshHint);
        }
    }

    /**
     * The placeholder shows over an empty feed; the "click to refresh" guide too, and also while
     * the guide count the server gave at registration (guideMainClickToRefresh) is not used up.
     */
    private void showEmptyState() {
        // Example: 3 cards and a guide count of 2 hide the placeholder and show the guide; 3 cards
        // and a count of 0 hide both.
        boolean empty = cards.isEmpty();
        ivCardPlaceholder.setVisibility(empty ? View.VISIBLE : View.GONE);
        boolean guide = empty || UserPrefs.getGuideMainClickToRefresh(activity) > 0;
        clickToRefresh.setVisibility(guide ? View.VISIBLE : View.GONE);
    }

    private void showRefreshHint(String hint) {
        tv_refresh_hint.setText(hint);
        tv_refresh_hint.setVisibility(View.VISIBLE);
        // Hides the hint after 2000 ms; the null check covers a run after the views were released.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (tv_refresh_hint != null) {
                    tv_refresh_hint.setVisibility(View.GONE);
                }
            }
        }, 2000);
    }

    /**
     * 点击刷新：the guide shown over an empty feed.
     */
    void guideClicked() {
        // Each tap uses up one of the remaining guide shows and never goes below 0; once the count
        // is 0, the guide appears only over an empty feed.
        int guideCount = UserPrefs.getGuideMainClickToRefresh(activity);
        if (guideCount > 0) {
            UserPrefs.setGuideMainClickToRefresh(activity, guideCount - 1);
        }
        clickToRefresh.setVisibility(View.GONE);
        scrollTopAndRefresh();
    }

    /**
     * The post bubble opens the composer and does not come back in this session.
     */
    void setPostBubbleListener() {
        // The static text is cleared before launching, so a new instance's setupViews also keeps
        // the bubble hidden.
        rlPostBubble.setVisibility(View.GONE);
        AppConfig.postBubble = null;
        ActivityLauncher.openPostTopic(activity, null, 0, null, 0);
    }

    private void removeCard(int position) {
        // Positions are fixed when a card is bound, so after earlier removals one can fall outside
        // the list; such a call does nothing.
        if (position >= 0 && position < cards.size()) {
            adapter.removeItem(position);
            showEmptyState();
        }
    }

    /**
     * Shows the card's "more" menu on popup; its one item removes the card from the feed.
     */
    private void bindDismissMenu(View popup, final int position, final Runnable onDismissed) {
        // A card without a more button gets no menu.
        if (popup == null) {
            return;
        }
        popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new PopupMenu is built on each tap and anchored at the tapped view.
                PopupMenu menu = new PopupMenu(activity, v);
                menu.getMenu().add(R.string.main_card_dismiss);
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // The card is removed first and the callback then reports the dismissal;
                        // both use the position from bind time.
                        removeCard(position);
                        if (onDismissed != null) {
                            onDismissed.run();
                        }
                        return true;
                    }
                });
                menu.show();
            }
        });
    }

    // ---------------------------------------------------------------- card callbacks

    /**
     * A card with a title (a friend liked or replied): the title row opens the post, its like box
     * likes and its share icon shares it, the more button removes the card. The opening and the
     * removal are reported as card clicks.
     */
    public void bindCardActions(final FeedCard card, final int position, View likeReplyRoot, View moreOrFollowRoot, final int cardType) {
        // A card without an item gets no listeners at all, not even the dismiss menu.
        if (card == null || card.item == null) {
            return;
        }
        if (likeReplyRoot != null) {
            likeReplyRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click is reported with the card type and title before the post opens.
                    RemoteRequests.clickedCard(activity, card.item.id, cardType, card.title, null);
                    ActivityLauncher.openTopicDetailDefault(activity, card.item.id);
                }
            });
            // The like box shows the item's state as it is at bind time.
            ImageUtil.setLikeState(likeReplyRoot, card.item.selfLiked, card.item.likeCount);
            likeReplyRoot.findViewById(R.id.ll_like).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // like (11013) or take the like back (11014), as the topic rows' bar does
                    if (card.item.selfLiked) {
                        // The item changes locally at once, without waiting for a reply; for
                        // example, liked with likeCount 5 becomes not liked with 4.
                        RemoteRequests.requestEnumsByTime(activity, card.item.id, handler);
                        card.item.selfLiked = false;
                        card.item.likeCount--;
                    } else if (AppHelper.shouldPromptSetting(activity, null)) {
                        // A like is sent only when shouldPromptSetting returns true; otherwise
                        // nothing changes and the box is redrawn as it was.
                        RemoteRequests.requestItemListUpdate(activity, card.item.id, card.item.targets, handler);
                        card.item.selfLiked = true;
                        card.item.likeCount++;
                    }
                    // Runs on every path, so the box always matches the item fields after a tap.
                    ImageUtil.setLikeState(likeReplyRoot, card.item.selfLiked, card.item.likeCount);
                }
            });
            likeReplyRoot.findViewById(R.id.share_content_icon).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareUtil.shareFeed(activity, card.item);
                }
            });
        }
        // The dismissal is reported the same way as opening the post, with the card's id, type and
        // title.
        bindDismissMenu(moreOrFollowRoot, position, new Runnable() {
            @Override
            public void run() {
                RemoteRequests.clickedCard(activity, card.item.id, cardType, card.title, null);
            }
        });
    }

    public void bindNoticeActions(final NoticeCard card, final int position, View likeReplyRoot, View moreOrFollowRoot) {
        // Notice cards open the notice's feed post and report the tap by noticeId; their dismissal
        // reports nothing.
        if (card == null || card.feed == null) {
            return;
        }
        if (likeReplyRoot != null) {
            likeReplyRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RemoteRequests.clickedCardBanner(activity, card.noticeId, null);
                    ActivityLauncher.openTopicDetailDefault(activity, card.feed.id);
                }
            });
        }
        bindDismissMenu(moreOrFollowRoot, position, null);
    }

    public void showRecommendHint(String[] titles, TextView hintView) {
        // Titles are joined with the separator string, so {"A","B"} gives "A", the separator, then
        // "B"; an empty array leaves the view's current text.
        if (hintView != null && EmptyChecks.isNotEmpty(titles)) {
            hintView.setText(TextUtils.join(getString(R.string.main_hint_separator), titles));
        }
    }

    public void bindTrendTitle(String[] trends, TextView titleView) {
        // Same joining as showRecommendHint, used for trend names.
        if (titleView != null && EmptyChecks.isNotEmpty(trends)) {
            titleView.setText(TextUtils.join(getString(R.string.main_hint_separator), trends));
        }
    }

    /**
     * Opens the video player on the post of the card at position.
     */
    public void playVideo(int position) {
        // contentIdAt returns 0 for a bad position or a card without a post, and then nothing
        // opens.
        int contentId = contentIdAt(position);
        if (contentId > 0) {
            ActivityLauncher.openVideoListDefault(activity, 3, contentId);
        }
    }

    /**
     * Tap on a banner card's video.
     */
    public void onItemClick(int position) {
        playVideo(position);
    }

    private int contentIdAt(int position) {
        // Feed cards are checked before notice cards, so an entry that has both uses the feed
        // item.
        if (position < 0 || position >= cards.size()) {
            return 0;
        }
        Cards.Entry entry = cards.get(position);
        if (entry.feed != null && entry.feed.item != null) {
            return entry.feed.item.id;
        }
        if (entry.notice != null && entry.notice.feedItem != null) {
            return entry.notice.feedItem.id;
        }
        return 0;
    }

    public void bindHeaderMore(PukData data, int pos, View popup) {
        bindDismissMenu(popup, pos, null);
    }

    public void bindAddFriendPopup(String id, int pos, View popup) {
        bindDismissMenu(popup, pos, null);
    }

    public void bindCommonCardPopup(final int id, final int pos, View popup) {
        // The dismissal is reported as a click on card type 12 with an empty title.
        bindDismissMenu(popup, pos, new Runnable() {
            @Override
            public void run() {
                RemoteRequests.clickedCard(activity, id, 12, "", null);
            }
        });
    }

    public void bindRecommendMore(TopicSection section, int pos, View popup) {
        bindDismissMenu(popup, pos, null);
    }

    public void bindEventCard(final Cards.NoticeCard banner, int pos, View likeReplyRoot, View popup) {
        bindDismissMenu(popup, pos, new Runnable() {
            @Override
            public void run() {
                // Event cards report their dismissal through the banner click, with the notice's
                // id.
                RemoteRequests.clickedCardBanner(activity, banner.id, null);
            }
        });
    }

    /**
     * The welcome-back card's menu lists its topics; picking one opens that topic.
     */
    public void bindTopicMenu(final RecommendItem.Topic[] topics, int idx, View popup) {
        // No menu is bound when there is no popup view or no topics.
        if (popup == null || EmptyChecks.isEmpty(topics)) {
            return;
        }
        popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu menu = new PopupMenu(activity, v);
                for (int i = 0; i < topics.length; i++) {
                    // Each menu item's id is its index in topics, which the click handler uses to
                    // find the topic again.
                    menu.getMenu().add(0, i, i, topics[i].name);
                }
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        ActivityLauncher.openTopicHomepageById(activity, topics[item.getItemId()].id);
                        return true;
                    }
                });
                menu.show();
            }
        });
    }

    /**
     * Follow button of a topic section: op 1 follows, op 2 unfollows (cmd 11030, reply 1175).
     */
    public void updateFollowState(TopicSection section, int pos) {
        if (section != null && section.topic != null) {
            // The state is flipped and redrawn before the request is sent. op is taken from the
            // state before the flip, so a followed section sends 2 and shows as unfollowed at
            // once.
            int op = section.followed ? 2 : 1;
            section.followed = !section.followed;
            adapter.notifyItemChanged(pos);
            // Only one pending follow is remembered; a later call replaces it.
            followingSection = section;
            followingPos = pos;
            RemoteRequests.updateStudyProgress(activity, op, section.topic.id, handler);
        }
    }

    // ---------------------------------------------------------------- posts being uploaded

    /**
     * A post was queued in PostTopicIntentService: it shows on top as a type -1 card whose
     * item.chatContent holds the upload percent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PostRequestBuilder builder) {
        // A request without a card or feed part is ignored and shows nothing.
        PublishRequest request = builder.toPublishRequest();
        if (request == null || request.card == null || request.card.feed == null) {
            return;
        }
        // The entry's key is request.card.key. Progress events match it as text, and resend and
        // cancelSending parse it as a long.
        Cards.Entry entry = new Cards.Entry();
        entry.type = -1;
        entry.feed = new Cards.FeedCard();
        entry.feed.key = request.card.key;
        entry.feed.item = new com.telvara.proto.feed.model.FeedProto.FeedItem();
        entry.feed.item.type = request.card.feed.type;
        entry.feed.item.content = request.card.feed.bodyText;
        entry.feed.item.chatContent = "0";
        // Inserted at 0 through the adapter, then the list scrolls to the top so that the new card
        // is in view.
        adapter.insertItem(entry, 0);
        rv_card.scrollToPosition(0);
        showEmptyState();
    }

    /**
     * Upload progress: 20/40/70 update the bar, 90 (posted) and 100 (not taken) end the upload (the
     * feed reloads), -1 marks it failed so that the card offers resend.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AppHelper.TimestampedFeed progress) {
        // Cards are matched by the timestamp as text, so the post's key must equal
        // String.valueOf(timestamp); events for a card no longer in the list are dropped.
        int position = sendingPosition(String.valueOf(progress.timestamp));
        if (position < 0) {
            return;
        }
        // Example: type 40 stores "40" on the card and redraws it, -1 stores "-1", and 90 removes
        // the card and reloads page 1.
        if (progress.type == 90 || progress.type == 100) {
            removeCard(position);
            refreshFeed();
        } else {
            cards.get(position).feed.item.chatContent = String.valueOf(progress.type);
            adapter.notifyItemChanged(position);
        }
    }

    private int sendingPosition(String key) {
        // Linear scan over uploading cards (type -1) only; the first match wins.
        for (int i = 0; i < cards.size(); i++) {
            Cards.Entry entry = cards.get(i);
            if (entry.type == -1 && entry.feed != null && key.equals(entry.feed.key)) {
                return i;
            }
        }
        return -1;
    }

    public void resend(int position, FeedCard card) {
        // card.key must parse as a long, or parseLong throws NumberFormatException. If the cached
        // model is gone there is nothing to resend, and the card is removed.
        PostingTopicModel model = PostingTopicCache.get(Long.parseLong(card.key));
        if (model == null) {
            removeCard(position);
            return;
        }
        // Progress goes back to 0 before the service starts over with the cached model.
        card.item.chatContent = "0";
        Intent intent = new Intent(activity, PostTopicIntentService.class);
        intent.putExtra(PostTopicIntentService.EXTRA_TOPIC_MODEL, model);
        startService(intent);
    }

    public void cancelSending(int position, FeedCard card) {
        // The cache entry is deleted before the card goes, so a later resend of that key finds
        // nothing.
        PostingTopicCache.delete(Long.parseLong(card.key));
        removeCard(position);
    }

    // ---------------------------------------------------------------- events

    /**
     * Home tab selected again: back to the top and reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CountHolder holder) {
        // Only the home tab's value triggers this; events for the other tabs are ignored.
        if (holder != null && holder.value == MainTabActivity.tabHome) {
            scrollTopAndRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NetworkConnectedEvent event) {
        // Reloads only when the feed is empty, for example after a first load failed while
        // offline.
        if (cards.isEmpty()) {
            refreshFeed();
        }
    }

    /**
     * Follow from a card (cmd 10011, as the post page follows; home is source 3): the icons were
     * already switched by the card.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SendingProgressEvent event) {
        // Two requests: the follow itself with source 3, replying on handler, then a card click of
        // type 1 with the event's title.
        RemoteRequests.updateRecordCounts(activity, event.userId, event.position, event.itemId, 3, 0, handler);
        RemoteRequests.clickedCard(activity, event.itemId, 1, event.title, null);
    }

    /**
     * Banner, chat and feed cards post their jump; the target depends on jumpType. The types not
     * handled here (4, 6, 8-13; 8-13 need no jumpInfo) open as a discover banner of that type does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBannerJump jump) {
        // Events without jumpInfo are dropped, except types from TYPE_NEWS upward, which open
        // without it.
        if (jump == null || (TextUtils.isEmpty(jump.jumpInfo) && jump.jumpType < EventBannerJump.TYPE_NEWS)) {
            return;
        }
        // jumpInfo is parsed as a number for topic, content and profile jumps; a non-number shows
        // a toast instead of opening anything.
        try {
            switch (jump.jumpType) {
                case EventBannerJump.TYPE_TOPIC:
                    ActivityLauncher.openTopicHomepageById(activity, Integer.parseInt(jump.jumpInfo));
                    break;
                case EventBannerJump.TYPE_CONTENT:
                    ActivityLauncher.openTopicDetailDefault(activity, Integer.parseInt(jump.jumpInfo));
                    break;
                case EventBannerJump.TYPE_WEB:
                    ActivityLauncher.openWeb(activity, jump.jumpInfo);
                    break;
                case EventBannerJump.TYPE_PROFILE:
                    ActivityLauncher.openProfileIfValid(activity, Integer.parseInt(jump.jumpInfo), 3, 0);
                    break;
                case EventBannerJump.TYPE_WEEX:
                    ActivityLauncher.openWeex(activity, jump.jumpInfo);
                    break;
                default:
                    // Any other type becomes a banner item and opens through
                    // DiscoverBannerAdapter's listener, with jump.view as the clicked view; a null
                    // jumpInfo becomes an empty value.
                    BannerItem banner = new BannerItem();
                    banner.actionType = jump.jumpType;
                    banner.actionValue = jump.jumpInfo == null ? "" : jump.jumpInfo;
                    View.OnClickListener open = new DiscoverBannerAdapter(activity, null).createClickListener(banner);
                    if (open != null) {
                        open.onClick(jump.view);
                    } else {
                        // No listener exists for the type, so nothing opens and the type is only
                        // logged.
                        LogUtil.logDebug(tag, "jump type not handled: " + jump.jumpType);
                    }
                    break;
            }
        } catch (NumberFormatException e) {
            ToastUtil.showShort(getString(R.string.main_jump_invalid));
        }
    }

    /** A post's web link (the post page, the home cards) or a link in a text: open it in the web view. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TextHolder link) {
        ActivityLauncher.openWeb(activity, link.getText());
    }

    /** A topic row's web link: open it in the web view. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OpenWebLinkEvent link) {
        ActivityLauncher.openWeb(activity, link.getUrl());
    }

    /**
     * 查看全部: the users' card (103) opens the recommended users (41: with close icons, as on the card), the friends' card (106) its contacts to invite.
     * A user on the users' card (source 41, as in that list) opens his profile (101), or is followed (102, 10011) or not wanted (104, 10053):
     * the card took him away, and a rebind leaves him out (it offers states 1 and 3), showing the empty card once none is left.
     * Invite on the friends' card (105) invites the contact (10052) and shows him invited.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(com.talsavan.telvara.event.RecommendItem item) {
        // Any type other than 101 to 106 does nothing.
        if (item.type == 101) {
            ActivityLauncher.openProfileIfValid(activity, item.userInfo.userId, 41, 0);
        } else if (item.type == 102 || item.type == 104) {
            if (item.type == 102) {
                // The follow passes source 41 and replies on handler; the not-wanted request (104)
                // is sent with no handler.
                RemoteRequests.updateRecordDetail(activity, item.userInfo.userId, "", 41, 0, 0, 0, handler);
            } else {
                RemoteRequests.submitIntRequest(activity, item.userInfo.userId, null);
            }
            // State 2 is what leaves the user out on the next bind; a full redraw is forced here
            // only when item.items is empty.
            item.userInfo.state = 2;
            if (item.items.isEmpty()) {
                adapter.notifyDataSetChanged();
            }
        } else if (item.type == 105) {
            RemoteRequests.submitTags(activity, new String[]{item.detail.contactId}, null);
            item.detail.status = 1;
            // Only the card whose title findTopicPosition matches is redrawn.
            adapter.notifyItemChanged(adapter.findTopicPosition(item.title));
        } else if (item.type == 103) {
            ActivityLauncher.openUserRecommend(activity, getString(R.string.string_id_puk_new_friend), 41);
        } else if (item.type == 106) {
            // Each friend on the card becomes a Phone with the same name, status and contactId, in
            // the same order.
            InvitedPhones.Response.Phone[] phones = new InvitedPhones.Response.Phone[item.attachment.friends.length];
            for (int i = 0; i < phones.length; i++) {
                phones[i] = new InvitedPhones.Response.Phone();
                phones[i].name = item.attachment.friends[i].name;
                phones[i].state = item.attachment.friends[i].status;
                phones[i].contactId = item.attachment.friends[i].contactId;
            }
            ActivityLauncher.openMaybeKnown(activity, null, null, phones, 0, 3);
        }
    }

    /**
     * The app-wide audio state: START fills the bar, PAUSE/RESUME pause and resume the player,
     * STOP stops it and clears the state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AudioEvent event) {
        if (event == null) {
            return;
        }
        int type = event.getType();
        // The player is not touched on START here; this branch only records what is playing and
        // fills the views.
        if (type == AudioEvent.START) {
            currentAudio = event;
            playingAudioUrl = event.getAudioUrl();
            audioId = event.getAudioId();
            audioState = 1;
            showPlayingAudio(event);
        } else if (type == AudioEvent.PAUSE) {
            // Pause acts only in state 1 and resume only in state 2, so a repeated event does not
            // call the player twice; the icon is set either way.
            if (audioState == 1) {
                MusicPlayer.getInstance().pause();
                audioState = 2;
            }
            ImageLoader.loadResource(activity, R.mipmap.music_icon_static, titleView.getIvAudio());
        } else if (type == AudioEvent.RESUME) {
            if (audioState == 2) {
                MusicPlayer.getInstance().resume();
                audioState = 1;
            }
            ImageLoader.loadResource(activity, R.mipmap.music_icon_dynamic, titleView.getIvAudio());
        } else if (type == AudioEvent.STOP) {
            // STOP resets every static audio field, hides the icon and the bar, and redraws the
            // loop icon.
            MusicPlayer.getInstance().stop();
            audioState = 0;
            playingAudioUrl = null;
            currentAudio = null;
            audioId = 0;
            titleView.getIvAudio().setVisibility(View.GONE);
            hideAudioBar();
            updateLoopIcon();
        }
        // Every type ends with the adapter redrawing its audio state.
        adapter.refreshPlayingAudio();
    }

    /**
     * Fills only the title icon and the bar text; the bar itself stays hidden until the icon is
     * tapped.
     */
    private void showPlayingAudio(AudioEvent audioEvent) {
        if (audioEvent == null) {
            return;
        }
        titleView.getIvAudio().setVisibility(View.VISIBLE);
        ImageLoader.loadResource(activity, R.mipmap.music_icon_dynamic, titleView.getIvAudio());
        if (!TextUtils.isEmpty(audioEvent.getAvatarUrl())) {
            ImageLoader.loadUrlWithPlaceholder(activity, ImageUtil.getThumbImageUrl(audioEvent.getAvatarUrl()),
                    audioIvAvatar, MediaConstants.defaultAvatarRes);
        }
        String content = audioEvent.getContent();
        // Empty content falls back to the generic audio label, and a null username leaves the
        // previous name in place.
        if (EmptyChecks.isEmpty(content)) {
            content = getString(R.string.string_id_audio);
        }
        audioTvContent.setText(content);
        if (audioEvent.getUsername() != null) {
            audioTvUsername.setText(audioEvent.getUsername());
        }
    }

    private void showAudioBar() {
        // The loop icon is refreshed before the bar is shown, since looping may have changed while
        // the bar was hidden.
        updateLoopIcon();
        flAudio.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.top_in);
        audioWhite.startAnimation(animation);
    }

    private void hideAudioBar() {
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.top_out);
        audioWhite.startAnimation(animation);
        // top_out plays on the white panel while the container stays visible for 200 ms before it
        // is hidden.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (flAudio != null) {
                    flAudio.setVisibility(View.GONE);
                }
            }
        }, 200);
    }

    private void updateLoopIcon() {
        if (MusicPlayer.getInstance().isLooping()) {
            audioIvLoop.setImageResource(R.mipmap.music_loop_true);
        } else {
            audioIvLoop.setImageResource(R.mipmap.music_loop);
        }
    }

    /**
     * Replies of the feed request (1315 cards, 1316 error text with the page in arg1), of the
     * topic follow (1175/1176) and of the user follow (1055/1056).
     */
    class FeedHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Replies that arrive after finish or after the views were released are dropped, and
            // loading is not reset for them.
            if (isFinishing() || rv_card == null) {
                return;
            }
            switch (msg.what) {
                case 1315:
                    loading = false;
                    refreshLayout.finishRefresh();
                    // An obj that is not Cards is treated as an empty reply.
                    onFeedLoaded(msg.arg1, msg.obj instanceof Cards ? (Cards) msg.obj : null);
                    break;
                case 1316:
                    loading = false;
                    refreshLayout.finishRefresh();
                    // On error the footer is hidden and pageNo and hasMore stay as they were, so
                    // scrolling can ask for the same page again.
                    adapter.hideFooter();
                    showEmptyState();
                    if (msg.obj instanceof String) {
                        ToastUtil.showShort((String) msg.obj);
                    }
                    break;
                case 1176:
                    // A failed topic follow flips the remembered section back and redraws it; with
                    // no section remembered, nothing changes.
                    if (followingSection != null) {
                        followingSection.followed = !followingSection.followed;
                        adapter.notifyItemChanged(followingPos);
                        followingSection = null;
                    }
                // 1176 falls through to here, so it also shows the error text; 1175 and 1055 have
                // no case and are ignored.
                case 1056:
                    if (msg.obj instanceof String) {
                        ToastUtil.showShort((String) msg.obj);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
