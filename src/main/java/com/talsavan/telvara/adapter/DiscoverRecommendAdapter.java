/*
 * Shows a horizontal strip of recommended-user cards, each bound from a PukUserItem in the shared
 * items list. Each holder sizes its card to 53% of the screen width and sets a cover row height
 * that the first holder computes and stores on the adapter. onBindViewHolder fills in the avatar,
 * cover, name, intro, follow state and up to three feed thumbnails, and wires the clicks. Closing
 * or following removes the card from items and posts a RecommendItem on the default EventBus.
 * Tapping the card posts the user's info, and tapping a thumbnail opens that feed's topic detail.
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

import com.talsavan.telvara.R;
import com.talsavan.telvara.event.RecommendItem;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.ImageUtil;
import com.talsavan.telvara.view.DiscoverFollowView;
import com.talsavan.telvara.view.FeedThumbnailView;
import com.telvara.proto.feed.model.FeedProto.FeedItem;
import com.telvara.tatalib.MediaConstants;
import com.telvara.tatalib.util.BubbleStyle;
import com.telvara.tatalib.util.EmptyChecks;
import com.telvara.tatalib.util.ImageLoader;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class DiscoverRecommendAdapter extends RecyclerView.Adapter{

    private Context context;

    /**
     * Backing list held by reference from the caller. The close and follow handlers remove entries
     * from it and hand this same list object out in the posted event.
     */
    private ArrayList<FeedItem.RecommendUsers.Result.PukUserItem> items;

    /**
     * Cover row height in pixels, where 0 means not yet computed. The inner holder class writes
     * this adapter field, so the first holder built sets it and later holders read it.
     */
    private int coverHeight;

    //入口Key
    private String source;

    /**
     * Stores the caller's list directly rather than a copy, so removals made inside the adapter
     * also change the caller's list.
     */
    public DiscoverRecommendAdapter(Context context, ArrayList<FeedItem.RecommendUsers.Result.PukUserItem> items, String source) {
        this.context = context;
        this.items = items;
        this.source = source;
    }

    class RecommendViewHolder extends RecyclerView.ViewHolder {

        private ImageView closeButton;

        private ImageView coverImage;

        private ImageView avatarImage;

        private TextView reasonText;

        private TextView nameText;

        private TextView profileText;

        private DiscoverFollowView followView;

        private LinearLayout coverLayout;

        private FeedThumbnailView thumbnail1;

        private FeedThumbnailView thumbnail2;

        private FeedThumbnailView thumbnail3;

        public RecommendViewHolder(View itemView) {
            super(itemView);

            closeButton = (ImageView) itemView.findViewById(R.id.iv_close);
            coverImage = (ImageView) itemView.findViewById(R.id.iv_user_cover);
            avatarImage = (ImageView) itemView.findViewById(R.id.iv_avatar);
            reasonText = (TextView) itemView.findViewById(R.id.tv_reason);
            nameText = (TextView) itemView.findViewById(R.id.tv_user_name);
            profileText = (TextView) itemView.findViewById(R.id.tv_profile);
            followView = (DiscoverFollowView) itemView.findViewById(R.id.discoverFollowView);
            coverLayout = (LinearLayout) itemView.findViewById(R.id.ll_cover);
            thumbnail1 = (FeedThumbnailView) itemView.findViewById(R.id.feedThumbnailView1);
            thumbnail2 = (FeedThumbnailView) itemView.findViewById(R.id.feedThumbnailView2);
            thumbnail3 = (FeedThumbnailView) itemView.findViewById(R.id.feedThumbnailView3);

            // Card width is 53% of the screen: on a 1080px screen, (int) 572.4 gives 572. The
            // params are set here because onCreateViewHolder inflates with a null root, so the XML
            // root brings no layout params of its own.
            int width = (int) (AppHelper.getScreenWidth() * 0.53f);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));

            // the cover row height is computed once from the card width and reused by every holder
            if (coverHeight == 0) {
                float margin = context.getResources().getDimension(R.dimen.basic_activity_margin2);
                // Cover width subtracts three basic margins and two dp3 gaps from the card width.
                // With a 572px card, a 30px margin and a 9px dp3, that is 572 - 90 - 18 = 464, and
                // the row height becomes 464 / 3 = 154.
                int coverWidth = (int) (width - margin * 2 - context.getResources().getDimension(R.dimen.dp3) * 2 - margin);

                ViewGroup.LayoutParams params = coverLayout.getLayoutParams();
                coverHeight = coverWidth / 3;
                params.height = coverHeight;
                coverLayout.setLayoutParams(params);
            } else {
                // Later holders reuse the stored height without recomputing it.
                ViewGroup.LayoutParams params = coverLayout.getLayoutParams();
                params.height = coverHeight;
                coverLayout.setLayoutParams(params);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View.inflate with a null root attaches nothing to the parent; the holder constructor
        // supplies the width and height instead.
        return new RecommendViewHolder(View.inflate(context, R.layout.item_discover_user_recommend, null));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder h, int position) {

        final RecommendViewHolder viewHolder = (RecommendViewHolder) h;
        final FeedItem.RecommendUsers.Result.PukUserItem item = items.get(position);

        // A fresh RecommendUser is built only to read userInfo and feeds. Both fields point at the
        // item's own objects.
        final FeedItem.RecommendUser user = new FeedItem.RecommendUser();
        user.userInfo = item.userInfo;
        int fState = user.userInfo.friendState;
        user.feeds = item.feeds;

        // friendState 1 or 3 shows the follow button, and any other value shows the following
        // state. SearchUserAdapter uses the same test.
        if (fState == 1 || fState == 3) {
            viewHolder.followView.showFollow();
        } else {
            viewHolder.followView.showFollowing();
        }

        //关闭推荐
        viewHolder.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is negative while the holder has no live position, for
                // example during a removal. The guard stops a quick second tap from removing a
                // wrong or missing entry.
                if (viewHolder.getAdapterPosition() >= 0) {
                    RecommendItem recommendItem = new RecommendItem();
                    recommendItem.type = 104;//关闭或者关注
                    recommendItem.title = source;
                    recommendItem.userInfo = item.userInfo;
                    recommendItem.target = item;

                    // Marks the entry being removed with friendState 2 before it leaves the list.
                    items.get(viewHolder.getAdapterPosition()).userInfo.friendState = 2;

                    items.remove(viewHolder.getAdapterPosition());
                    notifyItemRemoved(viewHolder.getAdapterPosition());
                    // Rebinding every remaining row refreshes the item each listener captured
                    // after the shift. The event then carries the shortened list itself.
                    notifyItemRangeChanged(0, items.size());

                    recommendItem.items = items;
                    EventBus.getDefault().post(recommendItem);
                }
            }
        });

        viewHolder.reasonText.setText(item.reason);
        ImageLoader.loadUrlDefault(context, ImageUtil.getAbsoluteImageUrl(user.userInfo.avatar), viewHolder.avatarImage);
        ImageLoader.loadUrlTopRoundedWithPlaceholder(context, ImageUtil.getAbsoluteImageUrl(user.userInfo.cover), viewHolder.coverImage, MediaConstants.coverPlaceholder);
        viewHolder.nameText.setText(user.userInfo.nickname);

        if (TextUtils.isEmpty(user.userInfo.intro)) {
            viewHolder.profileText.setVisibility(View.GONE);
        } else {
            viewHolder.profileText.setVisibility(View.VISIBLE);
            viewHolder.profileText.setText(user.userInfo.intro);
        }

        //进入用户页
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 101 carries only userInfo. No title, target or list is attached, unlike the
                // close and follow events.
                RecommendItem recommendItem = new RecommendItem();
                recommendItem.type = 101;
                recommendItem.userInfo = item.userInfo;
                EventBus.getDefault().post(recommendItem);
            }
        });

        //关注
        viewHolder.followView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (viewHolder.getAdapterPosition() >= 0) {
                    // The button switches to following at once. Unlike the close handler,
                    // friendState on the item is left unchanged here.
                    viewHolder.followView.showFollowing();

                    RecommendItem recommendItem = new RecommendItem();
                    recommendItem.type = 102;//关闭或者关注
                    recommendItem.title = source;
                    recommendItem.userInfo = item.userInfo;
                    recommendItem.target = item;

                    // Uses the same removal and full rebind sequence as the close handler, but
                    // with type 102 in the event.
                    items.remove(viewHolder.getAdapterPosition());
                    notifyItemRemoved(viewHolder.getAdapterPosition());
                    notifyItemRangeChanged(0, items.size());

                    recommendItem.items = items;
                    EventBus.getDefault().post(recommendItem);
                }
            }
        });

        // The three slots are filled in order from feeds. Slots past the feed count become
        // INVISIBLE rather than GONE, so the row keeps its space.
        ArrayList<FeedThumbnailView> thumbnails = new ArrayList<>();
        thumbnails.add(viewHolder.thumbnail1);
        thumbnails.add(viewHolder.thumbnail2);
        thumbnails.add(viewHolder.thumbnail3);
        for (int i = 0; i < thumbnails.size(); i++) {
            FeedThumbnailView thumbnailView = thumbnails.get(i);
            if (i < user.feeds.length) {
                thumbnailView.setVisibility(View.VISIBLE);
                final FeedItem.Feed tally = user.feeds[i];


                // size caps the feed count at three, the number of slots.
                int size = user.feeds.length > 3 ? 3 : user.feeds.length;

                // Corners round only the outer edges of the filled run. One feed gets ALL, two get
                // LEFT and RIGHT, and three get LEFT, null and RIGHT.
                BubbleStyle.Corner corner = null;
                if (size == 1) {
                    corner = BubbleStyle.Corner.ALL;
                } else if (i == 0) {
                    corner = BubbleStyle.Corner.LEFT;
                } else if (i == size - 1) {
                    corner = BubbleStyle.Corner.RIGHT;
                }

                // mediaType 0 shows the first media image, or the post text when there is no
                // media. Types 1 and 2 show a video cover from the first media. Type 4 passes the
                // author's avatar URL to showAudio. Any other value makes no show call.
                switch (tally.mediaType) {
                    case 0:
                        if (EmptyChecks.isNotEmpty(tally.medias)) {
                            thumbnailView.showImage(ImageUtil.getThumbImageUrl(tally.medias[0].url), corner);
                        } else {
                            thumbnailView.showText(tally.content, corner);
                        }
                        break;
                    case 1:
                    case 2:
                        thumbnailView.showVideoCover(ImageUtil.getThumbImageUrl(tally.medias[0].url), corner);
                        break;
                    case 4:
                        thumbnailView.showAudio(ImageUtil.getAvatarUrl(user.userInfo.avatar), corner);
                        break;
                    default:
                        break;
                }

                thumbnailView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // tally is final, so each listener keeps the feed for its own slot and
                        // opens the topic detail by that feed's id.
                        ActivityLauncher.openTopicDetailDefault(context, tally.id);
                    }
                });
            } else {
                thumbnailView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }
}
