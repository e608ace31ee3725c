/*
 * Shows recommended-user cards, each with avatar, name, optional profile, reason line, follow
 * control, close button and up to five post thumbnails. The type given at construction sets
 * per-screen behaviour: 43 with a keyword highlights matches in name and profile, 41, 22 and 37
 * add a close button that removes the card, 13 shows the reason, and 37 and 13 make the following
 * icon report taps. Follow actions are only reported to OnCardActionListener, so without one they
 * do nothing. The cover row height is computed once and shared by all holders.
 */
package com.talsavan.telvara.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvara.proto.feed.model.FeedProto.FeedItem;
import com.telvara.tatalib.MediaConstants;
import com.telvara.tatalib.util.BubbleStyle;
import com.telvara.tatalib.util.EmptyChecks;
import com.telvara.tatalib.util.ImageLoader;
import com.telvara.tatalib.util.UserPrefs;
import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.ImageUtil;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.StringUtils;
import com.talsavan.telvara.view.FeedThumbnailView;

import java.util.ArrayList;

public class UserRecommendAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<FeedItem.RecommendUser> items;
    private OnCardActionListener actionListener;
    /**
     * Also passed to openProfileIfValid when the avatar is tapped.
     */
    private int type;
    /**
     * Zero until the first view holder computes it; later holders reuse the value.
     */
    private int coverHeight;
    /**
     * Empty by default, so the three-argument constructor never highlights, even with type 43.
     */
    private String keyword = "";

    public UserRecommendAdapter(Context context, ArrayList<FeedItem.RecommendUser> items, int type) {
        this.context = context;
        this.items = items;
        this.type = type;
    }

    public UserRecommendAdapter(Context context, ArrayList<FeedItem.RecommendUser> items, String keyword, int type) {
        this.context = context;
        this.items = items;
        this.keyword = keyword;
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UserRecommendViewHolder(View.inflate(context, R.layout.item_user_recommend, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final UserRecommendViewHolder vh = (UserRecommendViewHolder) holder;
        final FeedItem.RecommendUser card = items.get(position);

        // card.user is dereferenced here and in every listener below, so each card needs a user.
        ImageLoader.loadAvatar(context, ImageUtil.getAvatarUrl(card.user.avatar), vh.avatarView, MediaConstants.DEFAULT_AVATAR);
        vh.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the card user's id, the adapter type and 0.
                ActivityLauncher.openProfileIfValid(context, card.user.id, type, 0);
            }
        });

        // 名字
        if (type == 43 && !TextUtils.isEmpty(keyword)) {
            // Matches are found ignoring case and colored with the blue resource.
            vh.nameView.setText(StringUtils.highlightTextIgnoreCase(context, card.user.name, keyword, R.color.tataplus_blue));
        } else {
            vh.nameView.setText(card.user.name);
        }

        // 个人简介信息
        if (TextUtils.isEmpty(card.user.profile)) {
            // A null or empty profile hides the line; TextUtils.isEmpty treats both the same way.
            vh.profileView.setVisibility(View.GONE);
        } else {
            vh.profileView.setVisibility(View.VISIBLE);
            if (type == 43 && !TextUtils.isEmpty(keyword)) {
                vh.profileView.setText(StringUtils.highlightTextIgnoreCase(context, card.user.profile, keyword, R.color.tataplus_blue));
            } else {
                vh.profileView.setText(card.user.profile);
            }
        }

        // 关闭当前card
        if (type == 41 || type == 22 || type == 37) {
            // Other types take the else branch and hide the button, which also clears it on
            // recycled holders that showed it before.
            vh.closeButton.setVisibility(View.VISIBLE);
            vh.closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taken before the removal: afterwards, and while the card animates out, the
                    // holder has no position.
                    int position = vh.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Removes the card from the list last given to the constructor or to
                    // updateItems, so that caller-held list shrinks too.
                    items.remove(position);
                    notifyItemRemoved(position);
                    notifyItemChanged(position);

                    // Sent after the card is already removed on screen, with a null callback;
                    // nothing here puts the card back.
                    RemoteRequests.submitIntRequest(context, card.user.id, null);
                }
            });
        } else {
            vh.closeButton.setVisibility(View.GONE);
        }

        // 推荐原因信息显示
        if (type == 13 && !TextUtils.isEmpty(card.user.reason)) {
            // The reason line shows only on type 13 when the user has a non-empty reason; every
            // other case hides it.
            vh.reasonView.setVisibility(View.VISIBLE);
            vh.reasonView.setText(card.user.reason);
        } else {
            vh.reasonView.setVisibility(View.GONE);
        }

        int status = card.user.status;
        // The signed-in user's own card shows neither follow control.
        if (UserPrefs.isCurrentUser(context, card.user.id)) {
            vh.followButton.setVisibility(View.GONE);
            vh.followingIcon.setVisibility(View.GONE);
        } else {
            // Status 2 or 4 counts as already following; any other value shows the follow button.
            // The unused control is made INVISIBLE rather than GONE, so it keeps its space.
            if (status == 2 || status == 4) {
                vh.followingIcon.setVisibility(View.VISIBLE);
                vh.followButton.setVisibility(View.INVISIBLE);
                vh.followingIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On other types the following icon has a listener that does nothing.
                        if (type == 37 || type == 13) {
                            if (actionListener != null) {
                                // getAdapterPosition is read at tap time and may be NO_POSITION
                                // (-1) while the card is being removed; the listener receives it
                                // unchanged.
                                actionListener.onItemAction(vh.getAdapterPosition(), false);
                            }
                        }
                    }
                });
            } else {
                vh.followButton.setVisibility(View.VISIBLE);
                vh.followingIcon.setVisibility(View.INVISIBLE);
                vh.followButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (actionListener != null) {
                            actionListener.onItemAction(vh.getAdapterPosition(), true);
                        }
                    }
                });
            }
        }

        // 封面
        if (card.pictures == null || card.pictures.length == 0) {
            // A card without pictures hides the cover row and returns early. The thumbnail views
            // keep whatever an earlier card put in them until a card with pictures is bound to
            // this holder.
            vh.coverLayout.setVisibility(View.GONE);
            return;
        }
        vh.coverLayout.setVisibility(View.VISIBLE);
        ArrayList<FeedThumbnailView> thumbnails = new ArrayList<>();
        thumbnails.add(vh.thumbnailView1);
        thumbnails.add(vh.thumbnailView2);
        thumbnails.add(vh.thumbnailView3);
        thumbnails.add(vh.thumbnailView4);
        thumbnails.add(vh.thumbnailView5);

        // Always walks all five slots so that slots past the picture count are hidden; pictures
        // beyond the fifth are not shown.
        for (int i = 0; i < thumbnails.size(); i++) {
            FeedThumbnailView thumbnail = thumbnails.get(i);
            if (i < card.pictures.length) {
                thumbnail.setVisibility(View.VISIBLE);
                final FeedItem.Post media = card.pictures[i];
                BubbleStyle.Corner corner = null;
                int length = card.pictures.length;
                // Caps at the visible count so corners follow the shown thumbnails. Example: seven
                // pictures give length 5, so slot 0 is LEFT, slot 4 is RIGHT, and slots 1 to 3
                // keep a null corner. A single picture gives ALL.
                if (length > 5) {
                    length = 5;
                }
                if (length == 1) {
                    corner = BubbleStyle.Corner.ALL;
                } else if (i == 0) {
                    corner = BubbleStyle.Corner.LEFT;
                } else if (i == length - 1) {
                    corner = BubbleStyle.Corner.RIGHT;
                }
                // Type 0 shows the first image's thumbnail, or the post text if it has no images.
                // Types 1 and 2 use the first image as a video cover, or the text with no images,
                // and type 4 shows the author's avatar as an audio cover. Other types call no show
                // method.
                switch (media.type) {
                    case 0:
                        if (EmptyChecks.isNotEmpty(media.images)) {
                            thumbnail.showImage(ImageUtil.getThumbImageUrl(media.images[0].url), corner);
                        } else {
                            thumbnail.showText(media.text, corner);
                        }
                        break;
                    case 1:
                    case 2:
                        if (EmptyChecks.isNotEmpty(media.images)) {
                            thumbnail.showVideoCover(ImageUtil.getThumbImageUrl(media.images[0].url), corner);
                        } else {
                            thumbnail.showText(media.text, corner);
                        }
                        break;
                    case 4:
                        thumbnail.showAudio(ImageUtil.getAvatarUrl(card.user.avatar), corner);
                        break;
                }
                thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the post's target by targetId for every media type.
                        ActivityLauncher.openTopicDetailDefault(context, media.targetId);
                    }
                });
            } else {
                // INVISIBLE keeps the empty slot's space in the row.
                thumbnail.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setActionListener(OnCardActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public void updateItems(ArrayList<FeedItem.RecommendUser> items) {
        this.items = items;
        // Replaces the list reference and redraws every row, with no per-item animation.
        notifyDataSetChanged();
    }

    class UserRecommendViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;
        private TextView nameView;
        private TextView profileView;
        private TextView reasonView;
        private ImageView followingIcon;
        private TextView followButton;
        private ImageView closeButton;
        private LinearLayout coverLayout;
        private FeedThumbnailView thumbnailView1;
        private FeedThumbnailView thumbnailView2;
        private FeedThumbnailView thumbnailView3;
        private FeedThumbnailView thumbnailView4;
        private FeedThumbnailView thumbnailView5;

        public UserRecommendViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_avatar);
            nameView = (TextView) itemView.findViewById(R.id.tv_user_name);
            profileView = (TextView) itemView.findViewById(R.id.tv_profile);
            followingIcon = (ImageView) itemView.findViewById(R.id.iv_following);
            followButton = (TextView) itemView.findViewById(R.id.tv_follow);
            coverLayout = (LinearLayout) itemView.findViewById(R.id.ll_cover);
            reasonView = (TextView) itemView.findViewById(R.id.tv_recommend_reasons);
            closeButton = (ImageView) itemView.findViewById(R.id.iv_close_card);
            thumbnailView1 = (FeedThumbnailView) itemView.findViewById(R.id.feedThumbnailView1);
            thumbnailView2 = (FeedThumbnailView) itemView.findViewById(R.id.feedThumbnailView2);
            thumbnailView3 = (FeedThumbnailView) itemView.findViewById(R.id.feedThumbnailView3);
            thumbnailView4 = (FeedThumbnailView) itemView.findViewById(R.id.feedThumbnailView4);
            thumbnailView5 = (FeedThumbnailView) itemView.findViewById(R.id.feedThumbnailView5);

            // coverHeight belongs to the outer adapter, so the first holder created computes it
            // and later holders only apply it.
            if (coverHeight == 0) {
                int width = AppHelper.getScreenWidth();
                float avatarSize = context.getResources().getDimension(R.dimen.author_avatar_dia);
                float margin = context.getResources().getDimension(R.dimen.basic_activity_margin2);
                // Example: a screen width of 1080 with avatar 120 and margin 30 gives paddings of
                // 120 and contentWidth 1080 - 120 - 30 - 120 = 810.
                float paddings = 2 * margin * 2;
                float contentWidth = width - avatarSize - margin - paddings;
                ViewGroup.LayoutParams params = coverLayout.getLayoutParams();
                // The cast applies to contentWidth before the division, so 810.6 truncates to 810
                // and integer division gives a height of 162.
                params.height = coverHeight = (int) contentWidth / 5;
                coverLayout.setLayoutParams(params);
            } else {
                ViewGroup.LayoutParams params = coverLayout.getLayoutParams();
                params.height = coverHeight;
                coverLayout.setLayoutParams(params);
            }
        }
    }

    /**
     * position is the card's adapter position at the time of the tap. follow is true from the
     * follow button and false from the following icon.
     */
    public interface OnCardActionListener {
        void onItemAction(int position, boolean follow);
    }
}
