/*
 * Drives a scrolling list of feed posts in which one video row at a time is chosen to play.
 * Binding fills each row's author, time and text and, for video rows, sizes the player from the
 * clip's dimensions and records the row's holder in a position-keyed map. The hosting screen calls
 * playVideoItem with the visible range; it picks the video showing the most height, pauses the old
 * one and starts the new one. playIndex is the shared state those calls, pause/resume and the
 * completion listener read, and a finished clip makes the list scroll one position on.
 */
package com.talsavan.telvara.adapter;

import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.telvara.tatalib.util.ImageLoader;
import com.telvara.tatalib.util.Logger;
import com.talsavan.telvara.R;
import com.talsavan.telvara.activity.VideoFeedListActivity;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.ImageUtil;
import com.talsavan.telvara.utility.ScreenSize;
import com.talsavan.telvara.utility.TimeFormatter;
import com.talsavan.telvara.view.TataTextureView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoFeedAdapter extends BaseListAdapter<com.telvara.proto.feed.model.FeedProto.FeedItem> {
    private final String logTag = getClass().getSimpleName();

    private VideoFeedListActivity activity;
    private ItemActionBinder listener;
    /**
     * Maps adapter position to the holder last bound there for a video row; other rows are never
     * added, so lookups for them return null and the play logic skips them.
     */
    private Map<Integer, MyViewHolder> boundHolders = new HashMap<>();

    public int titleBarHeight;
    private int availableHeight;
    public int itemHeight;
    /**
     * Per position, true when the player height plus itemHeight exceeds the screen height below
     * the title bar, false when it fits; filled during binding.
     */
    public SparseBooleanArray fullyVisible = new SparseBooleanArray();
    /**
     * Row height read from the layout at bind time, which is 0 for a row that has not been laid
     * out yet.
     */
    public SparseIntArray itemHeights = new SparseIntArray();
    private int displayFlag = 0;
    /**
     * Position of the playing video, or -1 when none plays.
     */
    public int playIndex = -1;

    /**
     * Static, so it outlives any one adapter; each start on a valid row appends that item's id,
     * repeats included.
     */
    public static List<Integer> playedVideoIds = new ArrayList<>();

    public VideoFeedAdapter(VideoFeedListActivity ctx, ItemActionBinder listener, List<com.telvara.proto.feed.model.FeedProto.FeedItem> items) {
        super(ctx, items);
        activity = ctx;
        this.listener = listener;
        titleBarHeight = activity.getResources().getDimensionPixelSize(R.dimen.title_bar_hei);
        // Screen height minus the title bar, e.g. 1920 and 144 give 1776 px, the budget compared
        // against in bindItem.
        availableHeight = ScreenSize.getScreenHeight() - titleBarHeight;
        itemHeight = activity.getResources().getDimensionPixelSize(R.dimen.basic_activity_list_item_height);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflated without a parent, so layout params from the item XML's root are not applied
        // here.
        View itemView = View.inflate(activity, R.layout.video_feed_item, null);
        MyViewHolder holder = new MyViewHolder(itemView);
        return holder;
    }

    private ObjectAnimator headerHideAnimator, headerShowAnimator;
    private ObjectAnimator bodyHideAnimator, bodyShowAnimator;
    private ObjectAnimator footerHideAnimator, footerShowAnimator;

    private void bindItem(com.telvara.proto.feed.model.FeedProto.FeedItem item, int i, final MyViewHolder holder) {
        // Fade animators between alpha 0.7 and 0 over 3000 ms, built for the holder being bound
        // and stored in the adapter-wide fields.
        headerHideAnimator = ObjectAnimator.ofFloat(holder.headerCover, "alpha", 0.7f, 0f);
        headerShowAnimator = ObjectAnimator.ofFloat(holder.headerCover, "alpha", 0f, 0.7f);
        bodyHideAnimator = ObjectAnimator.ofFloat(holder.bodyTextCover, "alpha", 0.7f, 0f);
        bodyShowAnimator = ObjectAnimator.ofFloat(holder.bodyTextCover, "alpha", 0f, 0.7f);
        footerHideAnimator = ObjectAnimator.ofFloat(holder.footerCover, "alpha", 0.7f, 0f);
        footerShowAnimator = ObjectAnimator.ofFloat(holder.footerCover, "alpha", 0f, 0.7f);
        headerHideAnimator.setDuration(3000);
        headerShowAnimator.setDuration(3000);
        bodyHideAnimator.setDuration(3000);
        bodyShowAnimator.setDuration(3000);
        footerHideAnimator.setDuration(3000);
        footerShowAnimator.setDuration(3000);

        // A null item leaves every view of the holder as it was.
        if (item == null) {
            return;
        }
        if (item.author != null) {
            final com.telvara.proto.user.UserProtocol.UserInfo author = item.author;
            ImageLoader.loadAvatar(activity, ImageUtil.getThumbImageUrl(author.avatar), holder.authorAvatar, com.telvara.tatalib.Constants.DEFAULT_AVATAR);
            // The listener captures this author, so the tap opens the profile of the author bound
            // at this time.
            holder.authorAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    ActivityLauncher.openProfileIfValid(activity, author.userId, 4, 0);
                }
            });

            holder.authorName.setText(AppHelper.getPostOriginUserText(author.userId, author.nickname));
        } else {
            holder.authorAvatar.setImageResource(com.telvara.tatalib.Constants.DEFAULT_AVATAR);
            holder.authorName.setText("昵称");
        }

        holder.addTime.setText(TimeFormatter.format((int) item.addTime));
        holder.downArrowLayout.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(item.content)) {
            holder.discoveryContent.setVisibility(View.VISIBLE);
            AppHelper.bindContentHighlight(activity, holder.discoveryContent, item, null);
        } else {
            holder.discoveryContent.setVisibility(View.GONE);
        }

        // Only the last row shows the bottom spacer; with 5 items, position 4 gets it and 0 to 3
        // hide it.
        if (i != dataList.size() - 1) {
            holder.emptyBlack.setVisibility(View.GONE);
        } else {
            holder.emptyBlack.setVisibility(View.VISIBLE);
        }

        // Only media types 1 or 2 with a non-empty URL get a player; other rows hide it and are
        // never put in boundHolders.
        if ((item.mediaType == 1 || item.mediaType == 2)
                && !TextUtils.isEmpty(item.videoUrl)) {
            holder.play_video_layout.setVisibility(View.VISIBLE);

            /****************************
             * start of calculating playing video height
             ****************************/
            boolean isPlaying = i == playIndex;

            ViewGroup.LayoutParams playLayoutParams = holder.play_video_layout.getLayoutParams();
            // Player height is scaled from the first media size, so mediaSizes needs at least one
            // entry for video rows.
            playLayoutParams.height = AppHelper.getScaledHeight(item.mediaSizes[0].width, item.mediaSizes[0].height, false);
            holder.play_video_layout.setLayoutParams(playLayoutParams);

            // Example: a player of 1500 plus itemHeight 300 is 1800, over a 1776 budget, so the
            // position is marked true.
            int tempHeight = playLayoutParams.height + itemHeight;
            if (tempHeight <= availableHeight) {
                fullyVisible.append(i, false);
            } else {
                fullyVisible.append(i, true);
            }
            /*****************************
             * end of calculation
             *****************************/

            if (i == 0) {
                // Row 0 shows a header placeholder and hides the cover; later rows only hide the
                // placeholder, so their cover keeps whatever pause or start last set.
                holder.viewCover.setVisibility(View.GONE);
                holder.headerPlaceholder.setVisibility(View.VISIBLE);
            } else {
                holder.headerPlaceholder.setVisibility(View.GONE);
            }

            holder.tataTextureView.setMode(1);
            // Needs at least one cover URL alongside the video URL.
            holder.tataTextureView.setupVideo(item.videoUrl, item.coverUrls[0], false);
            holder.tataTextureView.setCompleteListener(new NextVideoListener());
            // Tapping the video hides all three overlays, and the two-second listener below shows
            // them again.
            holder.tataTextureView.setClickVideoListener(new TataTextureView.ClickVideoListener() {
                @Override
                public void onClickVideo(MediaPlayer mp) {
                    holder.headerCover.setVisibility(View.GONE);
                    holder.bodyTextCover.setVisibility(View.GONE);
                    holder.footerCover.setVisibility(View.GONE);
                }
            });
            // When this row is the current one, playback starts on the freshly bound surface right
            // away.
            if (isPlaying) {
                holder.tataTextureView.play();
            }
            holder.tataTextureView.setI2SecListener(new TataTextureView.TwoSecondListener() {
                @Override
                public void onTwoSeconds() {
                    holder.headerCover.setVisibility(View.VISIBLE);
                    holder.bodyTextCover.setVisibility(View.VISIBLE);
                    holder.footerCover.setVisibility(View.VISIBLE);
                }
            });
            // Registered only after the player is set up, so pause and start calls find a ready
            // player at this position.
            boundHolders.put(i, holder);

            holder.viewCover.setOnClickListener(null);

            itemHeights.append(i, holder.topLayout.getHeight());
        } else {
            holder.play_video_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder vh, int pos) {
        MyViewHolder holder = (MyViewHolder) vh;
        com.telvara.proto.feed.model.FeedProto.FeedItem item = dataList.get(pos);

        // Drops any entry for this position, and any entry mapping this holder to an old
        // position, before rebinding. A position that now holds a non-video item stays unregistered.
        if (boundHolders.get(pos) != null) {
            boundHolders.remove(pos);
        }
        boundHolders.values().removeAll(Collections.singleton(holder));

        bindItem(item, pos, holder);

        if (listener != null) {
            // Action views are bound for every row, video or not, after the item content.
            listener.bindActions(item, pos, holder.more_like_reply_root_layout, holder.downArrowLayout);
        }
    }

    public void playVideoItem(int firstVisibleIndex, int lastVisibleIndex) {
        Logger.debug(logTag, "playVideoItem:"+firstVisibleIndex+","+lastVisibleIndex);
        // Negative indexes are clamped to 0, so a range of -1 to -1 checks only position 0.
        if (firstVisibleIndex < 0) {
            firstVisibleIndex = 0;
        }
        if (lastVisibleIndex < 0) {
            lastVisibleIndex = 0;
        }
        int maxVisibleHeight = 0, maxIndex = -1;
        int currentVisibleHeight;
        // Picks the registered video row with the largest visible player height; a tie keeps the
        // earlier row, since only a strictly larger height replaces it. Heights 200, 650, 650 pick
        // the second row.
        for (int cur = firstVisibleIndex; cur <= lastVisibleIndex; cur++) {
            MyViewHolder holder = boundHolders.get(cur);
            if (boundHolders.get(cur) != null) {
                currentVisibleHeight = getVisibleHeight(holder.play_video_layout);
                if (currentVisibleHeight > maxVisibleHeight){
                    maxVisibleHeight = currentVisibleHeight;
                    maxIndex = cur;
                }
            }
        }

        // Switches only when a different row wins, so the current video is not restarted while it
        // stays the tallest.
        if (playIndex != maxIndex && maxIndex != -1) {
            pausePlayback(playIndex);
            startPlayback(maxIndex);
        }
        // With no player on screen, the current one is paused and playIndex drops to -1.
        if (maxIndex == -1) {
            pausePlayback(playIndex);
            playIndex = -1;
        }
    }

    class NextVideoListener implements TataTextureView.CompleteListener {

        @Override
        public void onComplete(MediaPlayer mp) {
            // activity is already declared as this type, so the check only fails when it is null.
            if (activity instanceof VideoFeedListActivity) {
                VideoFeedListActivity videoFeedListActivity = activity;
                // Scrolls one position past playIndex; with playIndex at -1 that is position 0.
                videoFeedListActivity.scrollToPosition(playIndex + 1);
            }
        }
    }

    public int getVisibleHeight(View view) {
        Rect rect = new Rect();
        // getLocalVisibleRect returns false when no part of the view is on screen, giving 0;
        // otherwise the clipped rectangle's height is used.
        return view.getLocalVisibleRect(rect) ? rect.height() : 0;
    }

    public int getPlayingIndex() {
        return playIndex;
    }

    /**
     * Stops every registered player regardless of playIndex, and leaves playIndex unchanged.
     */
    public void releaseAllPlayers() {
        for (Map.Entry<Integer, MyViewHolder> entry : boundHolders.entrySet()) {
            if (entry.getValue() != null) {
                entry.getValue().tataTextureView.stop();
            }
        }
    }

    public void pausePlayback(int pos) {
        MyViewHolder oldHolder = boundHolders.get(pos);
        // Negative positions, including -1 for none, and positions with no registered holder are
        // ignored.
        if (oldHolder != null && pos >= 0) {
            Logger.debug(logTag, "pause:"+pos);
            oldHolder.tataTextureView.pause();
            // The cover goes over a paused row and is hidden again by startPlayback.
            oldHolder.viewCover.setVisibility(View.VISIBLE);
        }
    }

    public void startPlayback(int pos) {
        if (pos >= 0) {
            // playIndex is set even when no holder is registered at pos, so a later resumeCurrent
            // tries that position again.
            playIndex = pos;

            MyViewHolder currentHolder = boundHolders.get(playIndex);
            if (currentHolder != null) {
                Logger.debug(logTag, "play:"+playIndex);
                currentHolder.tataTextureView.play();
                currentHolder.viewCover.setVisibility(View.GONE);

                // Bounds check before reading the item id; a position past the list records
                // nothing.
                if (playIndex < dataList.size()) {
                    playedVideoIds.add(dataList.get(playIndex).id);
                }
            }
        }
    }

    public void pauseCurrent() {
        pausePlayback(playIndex);
        Logger.debug("videofeedadapter", "playIndex:" + playIndex);
    }

    /**
     * Does nothing while playIndex is -1.
     */
    public void resumeCurrent() {
        startPlayback(playIndex);
    }

    /**
     * Fields are assigned by ButterKnife.bind from the inflated item view and are package-visible
     * or public so that binding can set them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.video_feed_item)
        public ViewGroup topLayout;
        @BindView(R.id.video_feed_item_cover)
        View viewCover;
        @BindView(R.id.video_feed_item_header_placeholder)
        View headerPlaceholder;
        @BindView(R.id.author_avatar)
        ImageView authorAvatar;
        @BindView(R.id.author_name)
        TextView authorName;
        @BindView(R.id.add_time)
        TextView addTime;
        @BindView(R.id.video_feed_item_header_cover)
        public View headerCover;
        @BindView(R.id.discovery_content)
        TextView discoveryContent;
        @BindView(R.id.video_feed_item_body_content_cover)
        public View bodyTextCover;
        @BindView(R.id.down_arrow_layout)
        RelativeLayout downArrowLayout;
        @BindView(R.id.play_video_layout)
        FrameLayout play_video_layout;
        @BindView(R.id.play_video_tata_texture_view)
        public TataTextureView tataTextureView;
        @BindView(R.id.more_like_reply_root_layout)
        View more_like_reply_root_layout;
        @BindView(R.id.poster_like_icon)
        ImageView likeIcon;
        @BindView(R.id.tv_like_count)
        TextView tvLikeCount;
        @BindView(R.id.tv_commend_count)
        TextView tvCommendCount;
        @BindView(R.id.video_feed_item_footer_cover)
        public View footerCover;
        @BindView(R.id.more_comment)
        TextView tvMoreComment;
        @BindView(R.id.video_feed_item_empty_black)
        public View emptyBlack;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
