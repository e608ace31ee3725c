/*
 * Renders topics as rows showing the name, member and feed counts, either a follow button or an
 * unread badge with a detail link, and up to three preview tiles for the topic's feeds. Rows are
 * created and filled through HeaderFooterAdapter's item hooks, and each bind reads the list
 * reference kept here at the given position. Click handlers change the bound FeedItem.ListItem in
 * place and then ask for that row to be rebound, so a row's look follows its model rather than
 * earlier view state.
 */
package com.talsavan.telvara.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvara.proto.feed.model.FeedProto.FeedItem;
import com.telvara.tatalib.MediaConstants;
import com.telvara.tatalib.util.EmptyChecks;
import com.telvara.tatalib.util.ImageLoader;
import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.ImageUtil;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.StringUtils;
import com.talsavan.telvara.utility.TimeUtils;

import java.util.List;

public class TopicListAdapter extends HeaderFooterAdapter<FeedItem.ListItem> {
    private List<FeedItem.ListItem> items;
    private Activity activity;

    public TopicListAdapter(Activity activity, List<FeedItem.ListItem> list) {
        super(activity, list);
        this.items = list;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(activity).inflate(
                R.layout.item_topic_list, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindItemViewHolder(final RecyclerView.ViewHolder holder,
                                     int position) {

        MyViewHolder itemHolder = (MyViewHolder) holder;
        final FeedItem.ListItem item = items.get(position);
        // A row whose item or topic is missing is left exactly as it was last bound, old text and
        // listeners included.
        if (item == null || item.topic == null) return;
        itemHolder.tv_label.setText(item.topic.name);
        itemHolder.tv_labelInfo.setText(StringUtils.formatTopicCount(item.topic.memberCount, item.topic.feedCount));
        // Followed topics hide the follow button and show the detail link, while unfollowed ones
        // show the text-only follow button and hide the link. Both branches set every view they
        // touch, because the holder may come from a row of the other kind.
        if (item.topic.followed) {
            itemHolder.followTopicButtonLayout.setVisibility(View.GONE);
            itemHolder.llGtoDetail.setVisibility(View.VISIBLE);
            if (item.topic.unreadCount <= 0) {
                itemHolder.tvUnreadNum.setVisibility(View.GONE);
            } else {
                itemHolder.tvUnreadNum.setVisibility(View.VISIBLE);
                // Counts from 1 to 99 show as numbers, and 100 or more shows the ellipsis string,
                // so 250 unread appears as that string rather than as 250.
                if (item.topic.unreadCount < 100) {
                    itemHolder.tvUnreadNum.setText(String.valueOf(item.topic.unreadCount));
                } else {
                    itemHolder.tvUnreadNum.setText(R.string.ellipsis_sep);
                }
            }
        } else {
            itemHolder.followTopicButtonLayout.setVisibility(View.VISIBLE);
            itemHolder.followTopicText.setVisibility(View.VISIBLE);
            itemHolder.followTopicIcon.setVisibility(View.GONE);
            itemHolder.llGtoDetail.setVisibility(View.GONE);
        }


        final RelativeLayout[] rlItems = {
                itemHolder.rlItem0,
                itemHolder.rlItem1,
                itemHolder.rlItem2};

        if (EmptyChecks.isEmpty(item.feeds)) {
            itemHolder.topicLayout.setVisibility(View.GONE);
        } else {
            itemHolder.topicLayout.setVisibility(View.VISIBLE);
            // All three tiles start invisible rather than gone, so unused tiles still hold their
            // space. The loop then shows tiles 0 to min(feeds, 3) - 1: for example, 5 feeds show
            // all three tiles and 2 feeds show tiles 0 and 1.
            rlItems[0].setVisibility(View.INVISIBLE);
            rlItems[1].setVisibility(View.INVISIBLE);
            rlItems[2].setVisibility(View.INVISIBLE);
            for (int i = 0, nfeeds = item.feeds.length; i < nfeeds && i < 3; i++) {
                int rlIndex = i;
                rlItems[rlIndex].setVisibility(View.VISIBLE);

                final FeedItem.TopicFeed feed = item.feeds[i];
                TextView topicContent = (TextView) rlItems[rlIndex].findViewById(R.id.topic_content);
                ImageView topicBackground = (ImageView) rlItems[rlIndex].findViewById(R.id.topic_background);
                ImageView topicMediaIcon = (ImageView) rlItems[rlIndex].findViewById(R.id.topic_media_icon);
                TextView audioLength = (TextView) rlItems[rlIndex].findViewById(R.id.audio_lengh);

                // Text and audio length are cleared, and the icon and background made visible,
                // before the switch, so each case starts from the same state and nothing carries
                // over from a recycled tile.
                topicContent.getPaint().setFakeBoldText(true);
                topicContent.setText("");
                audioLength.setText("");

                topicMediaIcon.setVisibility(View.VISIBLE);
                topicBackground.setVisibility(View.VISIBLE);
                audioLength.setVisibility(View.GONE);

                // Type 0 shows the first image when there is one and text only otherwise; types 1
                // and 2 show the first image with the video icon; type 4 shows a fixed audio
                // picture and the formatted duration; any other type hides both images.
                switch (feed.type) {
                    case 0:
                        if (EmptyChecks.isEmpty(feed.images)) {
                            // When the content is just the link's URL, compared ignoring case, the
                            // link title is shown instead of the raw URL.
                            if (feed.link != null && feed.content.equalsIgnoreCase(feed.link.url))
                                topicContent.setText(feed.link.title);
                            else {
                                topicContent.setText(feed.content);
                            }
                            topicMediaIcon.setVisibility(View.GONE);
                            topicBackground.setVisibility(View.GONE);
                        } else {
                            ImageLoader.loadUrlWithPlaceholder(activity,
                                    ImageUtil.getAbsoluteImageUrl(feed.images[0]),
                                    topicBackground, MediaConstants.topicImageOptions);
                            topicMediaIcon.setImageResource(R.mipmap.topic_img_icon);
                        }
                        break;
                    case 1:
                    case 2: //video
                        ImageLoader.loadUrlWithPlaceholder(activity, ImageUtil.getAbsoluteImageUrl(feed.images[0]), topicBackground, MediaConstants.topicImageOptions);
                        topicMediaIcon.setImageResource(R.mipmap.topic_video_icon);
                        break;
                    case 4: //audio
                        topicBackground.setImageResource(R.mipmap.topic_audio);
                        topicMediaIcon.setImageResource(R.mipmap.topic_audio_icon);
                        audioLength.setText(TimeUtils.formatSeconds(feed.duration));
                        audioLength.setVisibility(View.VISIBLE);
                        break;
                    default:
                        topicMediaIcon.setVisibility(View.GONE);
                        topicBackground.setVisibility(View.GONE);
                        break;
                }
                // Each tile opens the topic page for its own feed. For a followed topic it first
                // zeroes the unread count and rebinds the row so the badge disappears.
                rlItems[rlIndex].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // opening a followed topic clears its unread count
                        if (item.topic.followed) {
                            item.topic.unreadCount = 0;
                            notifyItemChanged(holder.getAdapterPosition());
                        }
                        ActivityLauncher.openTopicHomepageBySource(activity, item.topic.id, feed.id);
                    }
                });
            }
        }

        itemHolder.followTopicButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The topic is marked followed locally before the request is sent, and the row is
                // rebound right away, so the row switches to the followed layout without waiting
                // for the request.
                item.topic.followed = true;

                RemoteRequests.updateStudyProgress(activity, 1, item.topic.id, null);

                notifyItemChanged(holder.getAdapterPosition());
            }
        });
        // A click elsewhere on the row opens the topic page by id alone, with the same unread
        // reset the tiles perform.
        itemHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.topic.followed) {
                    item.topic.unreadCount = 0;
                    notifyItemChanged(holder.getAdapterPosition());
                }
                ActivityLauncher.openTopicHomepageById(activity, item.topic.id);
            }
        });
    }

    /**
     * Holds one row's views, which ButterKnife.bind fills in the constructor, so the fields are
     * usable only once construction has finished.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.topic_name)
        TextView tv_label;
        @BindView(R.id.topic_info)
        TextView tv_labelInfo;
        @BindView(R.id.follow_topic_button_layout)
        View followTopicButtonLayout;
        @BindView(R.id.follow_topic_text)
        TextView followTopicText;
        @BindView(R.id.follow_topic_icon)
        ImageView followTopicIcon;
        @BindView(R.id.item_topic_list_unread)
        TextView tvUnreadNum;
        @BindView(R.id.item_topic_list_go_to_detail)
        LinearLayout llGtoDetail;
        @BindView(R.id.topic_layout)
        LinearLayout topicLayout;
        @BindView(R.id.topic_item0)
        RelativeLayout rlItem0;
        @BindView(R.id.topic_item1)
        RelativeLayout rlItem1;
        @BindView(R.id.topic_item2)
        RelativeLayout rlItem2;
        /**
         * The row's root view, kept for the row-wide click listener. It is set by hand because it
         * has no binding annotation.
         */
        View rootView;

        public MyViewHolder(View view) {
            super(view);
            rootView = view;
            ButterKnife.bind(this, view);
            followTopicText.getPaint().setFakeBoldText(true);
        }
    }
}
