/*
 * Renders FeedItems as video cards in a RecyclerView. bindItem fills each card from one item:
 * avatar and follow badge, publish time with optional extra text and keyword highlighting, body
 * text, a cover sized from the first image, like and comment counts, and the share icon. While
 * binding a video card, it records in the public overflowStates whether the cover plus itemHeight
 * is taller than the display minus the title bar. Taps go to the ItemActionListener passed to the
 * constructor. Tapping follow instead calls VideoListActivity.loadComments when the host Activity
 * is that class.
 */
package com.talsavan.telvara.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvara.proto.user.UserProtocol.UserInfo;
import com.telvara.proto.feed.model.FeedProto.FeedItem;
import com.telvara.tatalib.MediaConstants;
import com.telvara.tatalib.util.EmptyChecks;
import com.telvara.tatalib.util.ImageLoader;
import com.telvara.tatalib.util.LogUtil;
import com.telvara.tatalib.util.TimeFormatter;
import com.telvara.tatalib.util.UserPrefs;
import com.talsavan.telvara.R;
import com.talsavan.telvara.activity.VideoListActivity;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter {

    private Activity activity;

    /**
     * Holds the caller's list reference, so removeItem also changes the caller's list.
     */
    private List<FeedItem> items;

    private ItemActionListener listener;

    /**
     * titleBarHeight and itemHeight are pixel sizes read from dimension resources in the
     * constructor.
     */
    public int titleBarHeight;
    /**
     * The display height minus the title bar. For example, 1920 − 144 gives 1776 px.
     */
    private int listAreaHeight;
    public int itemHeight;

    /**
     * Keyed by adapter position: true when a video card's cover height plus itemHeight exceeds
     * listAreaHeight. Only video cards write an entry.
     */
    public SparseBooleanArray overflowStates = new SparseBooleanArray();

    /**
     * An empty list means no keyword coloring. setHighlightWords replaces the reference rather
     * than copying it.
     */
    private ArrayList<String> highlightWords = new ArrayList<>();

    public VideoListAdapter(Activity activity, ItemActionListener listener, List<FeedItem> items) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
        titleBarHeight = activity.getResources().getDimensionPixelSize(R.dimen.title_bar_hei);
        listAreaHeight = AppHelper.getDisplayHeight() - titleBarHeight;
        itemHeight = activity.getResources().getDimensionPixelSize(R.dimen.basic_activity_list_item_height);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    public void setHighlightWords(ArrayList<String> words) {
        this.highlightWords = words;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((VideoListHolder) holder, position);
    }

    public void removeItem(int index) {
        // A negative index, such as -1 for a missing item, is ignored. An index at or past the
        // size still throws from List.remove.
        if (index >= 0) {
            items.remove(index);
            // Removal comes before notifyItemRemoved, so the adapter's count already matches when
            // the RecyclerView reacts.
            notifyItemRemoved(index);
        }
    }

    public VideoListHolder createHolder(ViewGroup parent, int viewType) {
        return new VideoListHolder(LayoutInflater.from(activity).inflate(R.layout.video_list_item, parent, false));
    }

    public void bindItem(final VideoListHolder holder, final int position) {
        final FeedItem item = items.get(position);
        // A null entry returns early, leaving a recycled holder showing whatever it was last bound
        // with.
        if (item == null) {
            return;
        }
        LogUtil.logDebug("videolist", "contentId:" + item.contentId);

        final UserInfo user = item.user;
        // Made visible here first, because the follow and following branches below hide it again.
        holder.downArrowLayout.setVisibility(View.VISIBLE);
        if (user != null) {
            ImageLoader.loadUrlWithPlaceholderDefault(activity, ImageUtil.getThumbImageUrl(user.avatar),
                    holder.authorAvatar, MediaConstants.defaultAvatarRes);

            holder.authorAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityLauncher.openProfileIfValid(activity, user.userId, 4, 0);
                }
            });
            // Status 1 or 3 shows the follow button, 5 shows the following state, and any other
            // value hides the badge.
            int isFollowed = user.followStatus;
            // On the signed-in user's own card the badge is always hidden, whatever the status.
            if (UserPrefs.isCurrentUser(activity, user.userId)) {
                holder.ivFollowUser.setVisibility(View.GONE);
            } else if (isFollowed == 3 || isFollowed == 1) { //未关注
                holder.ivFollowUser.setVisibility(View.VISIBLE);
                holder.ivFollowUser.setImageResource(R.mipmap.video_card_follow);
                holder.downArrowLayout.setVisibility(View.GONE);
                holder.ivFollowUser.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The icon changes and the status is set to 5 on the item itself, so a
                        // later rebind takes the status-5 branch.
                        holder.ivFollowUser.setImageResource(R.mipmap.video_card_following);
                        item.user.followStatus = 5;
                        if (activity instanceof VideoListActivity) {
                            ((VideoListActivity) activity).loadComments(item, position);
                        }
                    }
                });
            } else if (isFollowed == 5) {//已关注
                holder.ivFollowUser.setVisibility(View.VISIBLE);
                // The click listener is cleared so a recycled holder can't run the follow tap for
                // a card that is already followed.
                holder.ivFollowUser.setOnClickListener(null);
                holder.downArrowLayout.setVisibility(View.GONE);
                holder.ivFollowUser.setImageResource(R.mipmap.video_card_following);
            } else {
                holder.ivFollowUser.setVisibility(View.GONE);
            }

            AppHelper.bindPostOriginText(activity, holder.authorName, user, item.authorLabel, item.topicId, 20);
        } else {
            // Set as default
            holder.authorAvatar.setImageResource(MediaConstants.defaultAvatarRes);
            // Cleared so a recycled holder can't open the previous author's profile.
            holder.authorAvatar.setOnClickListener(null);
            holder.ivFollowUser.setVisibility(View.GONE);
            holder.authorName.setText(R.string.nickname);
        }

        //设置发布的时间
        StringBuffer addTimeString = new StringBuffer(TimeFormatter.formatSeconds(item.publishTime));
        // The extra info is joined to the formatted time with two spaces, e.g. "<time>  <extra>".
        // Keywords are only highlighted when extra info is present.
        if (!TextUtils.isEmpty(item.extraInfo)) {
            addTimeString.append("  ").append(item.extraInfo);
            if (EmptyChecks.isNotEmpty(highlightWords)) {
                AppHelper.highlightKeywordsWithColor(activity, holder.addTime,
                        addTimeString.toString(), highlightWords, R.color.tata_blue_45);
            } else {
                holder.addTime.setText(addTimeString);
            }
        } else {
            holder.addTime.setText(addTimeString);
        }

        // The cover is shown by default; only the first video card hides it, below.
        holder.viewCover.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(item.content)) {
            holder.discoveryContent.setVisibility(View.VISIBLE);
            AppHelper.bindContentHighlight(activity, holder.discoveryContent, item, highlightWords);
        } else {
            holder.discoveryContent.setVisibility(View.GONE);
        }

        // Only content types 1 and 2 that have a video URL get the player area; every other item
        // hides it.
        if ((item.contentType == 1 || item.contentType == 2) && !TextUtils.isEmpty(item.videoUrl)) {
            holder.play_video_layout.setVisibility(View.VISIBLE);
            //显示背景图
            ViewGroup.LayoutParams imgLayoutParams = holder.play_video_layout.getLayoutParams();
            // The height comes from the first image's width and height. With no image, it falls
            // back to WRAP_CONTENT, which is -2.
            imgLayoutParams.height = item.images != null && item.images.length > 0
                    ? AppHelper.getScaledHeight(item.images[0].width, item.images[0].height, false)
                    : ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.play_video_layout.setLayoutParams(imgLayoutParams);

            // Example: a cover of 1500 plus itemHeight 300 gives 1800, which exceeds 1776, so the
            // entry is true. With WRAP_CONTENT, the sum is itemHeight − 2.
            if (imgLayoutParams.height + itemHeight <= listAreaHeight) {
                overflowStates.append(position, false);
            } else {
                overflowStates.append(position, true);
            }
            //第一个条目隐藏遮罩，显示头部占位
            if (position == 0) {
                // Position 0 hides the cover and shows the header placeholder. Other positions
                // hide the placeholder but keep the cover shown.
                holder.viewCover.setVisibility(View.GONE);
                holder.headerPlaceholder.setVisibility(View.VISIBLE);
            } else {
                holder.headerPlaceholder.setVisibility(View.GONE);
            }

            //url不为空时加载图片。
            if (item.images != null && item.images.length > 0
                    && !TextUtils.isEmpty(item.images[0].url)) {
                holder.ivCover.setVisibility(View.VISIBLE);
                holder.ivCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The cover is loaded through a 0.3-scale thumbnail from the absolute image URL.
                ImageLoader.loadUrlWithThumbnailScale(activity,
                        ImageUtil.getAbsoluteImageUrl(item.images[0].url), holder.ivCover, 0.3f);
            } else {
                // Without an image URL, the cover view is hidden rather than left with a recycled
                // image.
                holder.ivCover.setVisibility(View.GONE);
            }
            // emptyBlack is only hidden in the video branch; other cards leave its visibility as
            // it was.
            holder.emptyBlack.setVisibility(View.GONE);
        } else {
            holder.play_video_layout.setVisibility(View.GONE);
        }

        // A count of zero or less is shown as empty text rather than "0".
        if (item.likeCount > 0) {
            holder.tvLikeCount.setText(String.valueOf(item.likeCount));
        } else {
            holder.tvLikeCount.setText("");
        }
        // The like icon reflects item.likeStatus through ImageUtil.
        ImageUtil.setLikeIcon(activity, holder.likeIcon, item.likeStatus);
        if (item.commentCount > 0) {
            holder.tvMoreComment.setVisibility(View.VISIBLE);
            holder.tvCommendCount.setText(String.valueOf(item.commentCount));
        } else {
            // INVISIBLE rather than GONE, so the link keeps its space in the layout.
            holder.tvMoreComment.setVisibility(View.INVISIBLE);
            holder.tvCommendCount.setText("");
        }
        // Whether the share icon shows is decided by a stored user preference.
        if (UserPrefs.isDisplayShareIcon(activity)) {
            holder.ivShare.setVisibility(View.VISIBLE);
        } else {
            holder.ivShare.setVisibility(View.GONE);
        }

        //设置点击事件
        if (listener != null) {
            // Listeners are only attached when a listener exists; with none, a recycled holder
            // keeps listeners from its earlier binding.
            holder.downArrowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemViewClick(item, holder.downArrowLayout);
                }
            });
            holder.likeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemIconClick(item, holder.likeIcon, holder.tvLikeCount);
                }
            });
            holder.ivComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The comment icon and the more-comment link both pass the contentId and the
                    // position read at click time, but to different listener methods.
                    listener.onItemRangeChanged(item.contentId, holder.getAdapterPosition());
                }
            });
            holder.tvMoreComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemRangeMoved(item.contentId, holder.getAdapterPosition());
                }
            });
            holder.ivShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Share passes the whole item along with its current adapter position.
                    listener.onItemBound(item, holder.getAdapterPosition());
                }
            });
        }
    }

    public class VideoListHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.video_feed_item)
        public ViewGroup topLayout;

        @BindView(R.id.video_feed_item_cover)
        public View viewCover;

        @BindView(R.id.video_feed_item_header_placeholder)
        View headerPlaceholder;

        @BindView(R.id.video_list_item_body_cover)
        public ImageView ivCover;

        @BindView(R.id.video_feed_item_empty_black)
        public View emptyBlack;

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

        @BindView(R.id.video_list_item_text_footer_layout)
        public ViewGroup vgContentFooter;

        @BindView(R.id.more_like_reply_root_layout)
        View more_like_reply_root_layout;

        @BindView(R.id.down_arrow_layout)
        RelativeLayout downArrowLayout;

        @BindView(R.id.iv_follow_user)
        ImageView ivFollowUser;

        @BindView(R.id.play_video_layout)
        public FrameLayout play_video_layout;

        @BindView(R.id.like_icon_iv)
        ImageView likeIcon;

        @BindView(R.id.like_count_tv)
        TextView tvLikeCount;

        @BindView(R.id.comment_icon_iv)
        ImageView ivComment;

        @BindView(R.id.comment_count_tv)
        TextView tvCommendCount;

        @BindView(R.id.share_content_icon)
        ImageView ivShare;

        @BindView(R.id.video_feed_item_footer_cover)
        public View footerCover;

        @BindView(R.id.more_comment)
        TextView tvMoreComment;

        VideoListHolder(View itemView) {
            super(itemView);
            // Binding runs once per holder at creation; the returned Unbinder is not kept.
            ButterKnife.bind(this, itemView);
        }
    }
}
