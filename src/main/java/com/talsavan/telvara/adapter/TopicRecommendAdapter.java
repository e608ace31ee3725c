/*
 * Shows recommended topics as cards with a name, a member and post count, a follow button and up
 * to three attachment thumbnails. In search mode the keyword is marked in the topic name. The
 * constructor decides how following works: the first one makes a follow post a PositionedItem on
 * the default EventBus, and the others make it call RemoteRequests.updateStudyProgress directly.
 * Each card is half the display wide, and the first holder works out the cover strip's height once
 * and caches it in coverHeight for later holders. Taps on the card and on the thumbnails open the
 * topic's homepage.
 */
package com.talsavan.telvara.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvara.proto.feed.model.FeedProto.FeedItem;
import com.telvara.tatalib.util.BubbleStyle;
import com.telvara.tatalib.util.EmptyChecks;
import com.talsavan.telvara.R;
import com.talsavan.telvara.event.PositionedItem;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.ImageUtil;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.StringUtils;
import com.talsavan.telvara.view.DiscoverFollowView;
import com.talsavan.telvara.view.FeedThumbnailView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;

public class TopicRecommendAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<FeedItem.ListItem> topics;
    /**
     * Zero until the first holder computes it; later holders reuse the stored value.
     */
    private int coverHeight;
    private String keyword = "";
    /**
     * Set only by the first constructor and sent inside each PositionedItem.
     */
    private int sourceType;
    /**
     * True only when the adapter is built from a RecommendSection, where follows go through the
     * EventBus instead of a direct request.
     */
    private boolean useEventBus = false;
    /**
     * Carried in each PositionedItem so a receiver knows which section the follow came from.
     */
    com.telvara.protocol.feed.model.FeedProtocol.Discover.Section.RecommendSection topicSource;

    public TopicRecommendAdapter(Context context, com.telvara.protocol.feed.model.FeedProtocol.Discover.Section.RecommendSection topicData, int sourceType) {
        this.context = context;
        ArrayList<FeedItem.ListItem> topics = new ArrayList<FeedItem.ListItem>();
        // Copies the section's topics into a new list, so later changes to this list leave the
        // topicData.topics array untouched.
        Collections.addAll(topics, topicData.topics);
        this.topics = topics;
        this.topicSource = topicData;
        this.sourceType = sourceType;
        useEventBus = true;
    }

    public TopicRecommendAdapter(Context context, ArrayList<FeedItem.ListItem> topics) {
        this.context = context;
        this.topics = topics;
    }

    /**
     * Search constructor: a non-empty keyword makes every bound name mark its matches in blue.
     */
    public TopicRecommendAdapter(Context context, ArrayList<FeedItem.ListItem> topics, String keyword) {
        this.context = context;
        this.topics = topics;
        this.keyword = keyword;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TopicViewHolder(View.inflate(context, R.layout.item_discover_topic_recommend, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TopicViewHolder topicViewHolder = (TopicViewHolder) holder;
        final FeedItem.ListItem item = topics.get(position);

        //name view and info view
        if (TextUtils.isEmpty(keyword)) {
            // An empty keyword, the default for the first two constructors, shows the plain name.
            topicViewHolder.nameView.setText(item.topic.name);
        } else {
            topicViewHolder.nameView.setText(StringUtils.highlightText(context, item.topic.name, keyword, R.color.tataplus_blue));
        }
        topicViewHolder.infoView.setText(StringUtils.formatTopicCount(item.topic.memberCount, item.topic.postCount));

        // Both branches set a listener because holders are reused; without the no-op listener, a
        // followed topic could keep the follow action of an earlier row.
        if (item.topic.followed) {
            topicViewHolder.followView.showFollowing();
            topicViewHolder.followView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //do nothing;
                }
            });
        } else {
            topicViewHolder.followView.showFollow();
            topicViewHolder.followView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set on the model first so that the rebind triggered below draws the
                    // following state.
                    item.topic.followed = true;
                    if (useEventBus) {
                        PositionedItem positionedItem = new PositionedItem(sourceType, item.topic.id, topicSource);
                        EventBus.getDefault().post(positionedItem);
                    } else {
                        // Direct request for adapters built without a section; the arguments 1 and
                        // null are passed as they stand.
                        RemoteRequests.updateStudyProgress(context, 1, item.topic.id, null);
                    }
                    // Uses the holder's current adapter position instead of the bound one, so the
                    // right card is redrawn even if cards have moved since binding.
                    notifyItemChanged(topicViewHolder.getAdapterPosition());
                }
            });
        }
        // Requires the context to be an Activity; otherwise the cast throws ClassCastException.
        topicViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.openTopicHomepageForResult((Activity) context, item.topic.id);
            }
        });

        ArrayList<FeedThumbnailView> views = new ArrayList<>();
        views.add(topicViewHolder.thumbnailView1);
        views.add(topicViewHolder.thumbnailView2);
        views.add(topicViewHolder.thumbnailView3);
        // Fills exactly three thumbnail slots. Attachments past the third are not shown, and empty
        // slots become INVISIBLE so the layout keeps its spacing.
        for (int i = 0; i < views.size(); i++) {
            FeedThumbnailView view = views.get(i);
            if (i < item.attachments.length) {
                view.setVisibility(View.VISIBLE);
                final com.telvara.proto.feed.model.FeedProto.Attachment attachment = item.attachments[i];
                // count is the number of visible thumbnails, capped at three, and it chooses the
                // rounded corners. With 1, all corners are rounded; with 2, the slots get LEFT and
                // RIGHT; with 3, the middle slot gets null, so only the outer edges of the strip
                // are rounded.
                int count = (item.attachments.length > 3) ? 3 : item.attachments.length;
                BubbleStyle.Corner corner = null;
                if (count == 1) {
                    corner = BubbleStyle.Corner.ALL;
                } else {
                    if (i == 0) {
                        corner = BubbleStyle.Corner.LEFT;
                    } else if (i == count - 1) {
                        corner = BubbleStyle.Corner.RIGHT;
                    }
                }
                // Types 0, 1, 2 and 4 are drawn. Types 0, 1 and 2 fall back to text when they have
                // no images, and type 4 needs audio to be present.
                switch (attachment.mediaType) {
                    case 0:
                        if (EmptyChecks.isNotEmpty(attachment.images)) {
                            // Image types load the small variant of the first image's URL, while
                            // audio uses the thumb variant of its cover URL.
                            view.showImage(ImageUtil.getSmallImageUrl(attachment.images[0].url), corner);
                        } else {
                            view.showText(attachment.text, corner);
                        }
                        break;
                    case 1:
                    case 2:
                        if (EmptyChecks.isNotEmpty(attachment.images)) {
                            view.showVideoCover(ImageUtil.getSmallImageUrl(attachment.images[0].url), corner);
                        } else {
                            view.showText(attachment.text, corner);
                        }
                        break;
                    case 4:
                        if (attachment.audio != null)
                            view.showAudio(ImageUtil.getThumbImageUrl(attachment.audio.coverUrl), corner);
                        break;
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the homepage at this attachment, unlike a tap on the card, which
                        // passes only the topic id.
                        ActivityLauncher.openTopicHomepageBySource(context, item.topic.id, attachment.id);
                    }
                });
            } else {
                view.setVisibility(View.INVISIBLE);
            }
        }
        topicViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.openTopicHomepageForResult((Activity) context, item.topic.id);
            }
        });
    }

    @Override
    public int getItemCount() {
        return (topics != null) ? topics.size() : 0;
    }

    /**
     * Replaces the list reference and redraws every card; the caller's list is used directly, not
     * copied.
     */
    public void updateTopics(ArrayList<FeedItem.ListItem> topics) {
        this.topics = topics;
        notifyDataSetChanged();
    }

    /**
     * Rebinds every card at once so the names are marked with the new keyword.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        notifyDataSetChanged();
    }

    class TopicViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private LinearLayout coverLayout;
        private TextView infoView;
        private FeedThumbnailView thumbnailView1;
        private FeedThumbnailView thumbnailView2;
        private FeedThumbnailView thumbnailView3;
        private DiscoverFollowView followView;

        public TopicViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            infoView = (TextView) itemView.findViewById(R.id.tv_info);
            followView = (DiscoverFollowView) itemView.findViewById(R.id.discoverFollowView);
            thumbnailView1 = (FeedThumbnailView) itemView.findViewById(R.id.feedThumbnailView1);
            thumbnailView2 = (FeedThumbnailView) itemView.findViewById(R.id.feedThumbnailView2);
            thumbnailView3 = (FeedThumbnailView) itemView.findViewById(R.id.feedThumbnailView3);
            coverLayout = (LinearLayout) itemView.findViewById(R.id.ll_cover);

            // Each card takes half the display width and wraps its height.
            int width = (int) (AppHelper.getDisplayWidth() * 0.5f);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
            //调整Cover的宽高，使宽高比例为3:1
            if (coverHeight == 0) {
                float margin = context.getResources().getDimension(R.dimen.basic_activity_margin2);
                float padding = context.getResources().getDimension(R.dimen.dp3);
                // Takes three margins and two paddings off the card width. For example, a
                // 1080-pixel display gives a width of 540, and with 30-pixel margins and 9-pixel
                // padding the cover is 540-90-18=432 wide and 144 high.
                int coverWidth = (int) (width - margin * 2 - padding * 2 - margin);
                int coverHeight = coverWidth / 3;
                ViewGroup.LayoutParams coverLayoutParams = coverLayout.getLayoutParams();
                coverLayoutParams.height = coverHeight;
                // The local coverHeight hides the field, so the cached value is written through
                // the outer instance; holders built later take the else branch.
                TopicRecommendAdapter.this.coverHeight = coverHeight;
                coverLayout.setLayoutParams(coverLayoutParams);
            } else {
                ViewGroup.LayoutParams coverLayoutParams = coverLayout.getLayoutParams();
                coverLayoutParams.height = coverHeight;
                coverLayout.setLayoutParams(coverLayoutParams);
            }
        }
    }
}
