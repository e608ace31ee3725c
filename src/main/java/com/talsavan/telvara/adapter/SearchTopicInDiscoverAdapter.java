/*
 * Fills the rows of a topic search list on top of HeaderFooterAdapter. Each bind reads one
 * FeedItem.ListItem and highlights the search keyword in the topic name. It shows post and user
 * counts and picks between a follow button and a go-to-detail arrow with an unread badge. It also
 * fills up to three preview slots from the topic's posts. A tap on a slot, the follow button or
 * the whole row either updates the item in place and rebinds it, or opens a topic page. The list
 * passed in is shared with the base class and read by position here, so both see the same changes.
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

public class SearchTopicInDiscoverAdapter extends HeaderFooterAdapter<FeedItem.ListItem>{

    /**
     * Same list object handed to the base class; onBindItemViewHolder indexes it directly with the
     * position it receives.
     */
    private List<FeedItem.ListItem> topics;
    private Activity activity;
    /**
     * Starts empty and is replaced by setKeyword; the highlight only changes in rows bound after
     * that call.
     */
    private String keyword="";

    public SearchTopicInDiscoverAdapter(Activity activity, List<FeedItem.ListItem> items) {
        super(activity, items);
        this.topics = items;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        // Inflated against the parent with attachToRoot false, so the row gets the RecyclerView's
        // layout params without being added to it here.
        return new MyViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_search_topic_in_discover,parent,false));
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MyViewHolder myViewHolder=((MyViewHolder)holder);
        final FeedItem.ListItem item=topics.get(position);
        // A null item, or an item without a topic, binds nothing, so a recycled holder keeps
        // whatever the previous row set on it.
        if(item!=null&&item.topic!=null){
            ((MyViewHolder)holder).tvLabel.setText(StringUtils.highlightTextIgnoreCase(activity,item.topic.name,keyword, R.color.tataplus_blue));
            myViewHolder.tvLabelInfo.setText(StringUtils.formatTopicCount(item.topic.postCount, item.topic.userCount));

            // A topic id of 0 hides the counts, the follow button and the unread badge, and shows
            // only the detail arrow; the row click handler below opens such a topic by name rather
            // than by id.
            if(item.topic.id==0){
                myViewHolder.tvLabelInfo.setVisibility(View.GONE);
                myViewHolder.followTopicButtonLayout.setVisibility(View.GONE);
                myViewHolder.gotoDetailLayout.setVisibility(View.VISIBLE);
                myViewHolder.tvUnreadNum.setVisibility(View.GONE);
            }else{
                myViewHolder.tvLabelInfo.setVisibility(View.VISIBLE);
                if (item.topic.followed) {
                    myViewHolder.followTopicButtonLayout.setVisibility(View.GONE);
                    myViewHolder.gotoDetailLayout.setVisibility(View.VISIBLE);
                    // The badge has three states: 0 or below hides it, 1 to 99 shows the number
                    // (42 shows "42"), and 100 or more shows the ellipsis string instead of the
                    // count (150 shows that string).
                    if(item.topic.unreadNum<=0){
                        myViewHolder.tvUnreadNum.setVisibility(View.GONE);
                    }else{
                        if(item.topic.unreadNum<100){
                            myViewHolder.tvUnreadNum.setVisibility(View.VISIBLE);
                            myViewHolder.tvUnreadNum.setText(String.valueOf(item.topic.unreadNum));
                        }
                        else{
                            myViewHolder.tvUnreadNum.setVisibility(View.VISIBLE);
                            myViewHolder.tvUnreadNum.setText(R.string.ellipsis_sep);
                        }
                    }

                } else {
                    // An unfollowed topic shows the follow button with its text only, hides the
                    // button's icon and hides the detail arrow.
                    myViewHolder.followTopicButtonLayout.setVisibility(View.VISIBLE);
                    myViewHolder.followTopicText.setVisibility(View.VISIBLE);
                    myViewHolder.followTopicIcon.setVisibility(View.GONE);
                    myViewHolder.gotoDetailLayout.setVisibility(View.GONE);
                }
            }
            // The three fixed slots are indexed by their place in this array, which matches the
            // index into item.topicItems.
            final View[] llItems = {myViewHolder.rlItem0, myViewHolder.rlItem1, myViewHolder.rlItem2};
            if (EmptyChecks.isEmpty(item.topicItems)) {
                myViewHolder.topicLayout.setVisibility(View.GONE);
            } else {
                myViewHolder.topicLayout.setVisibility(View.VISIBLE);
                // All slots start INVISIBLE rather than GONE, so unused ones keep their space and
                // the filled ones stay in the same columns.
                llItems[0].setVisibility(View.INVISIBLE);
                llItems[1].setVisibility(View.INVISIBLE);
                llItems[2].setVisibility(View.INVISIBLE);

                int i = 0;
                int count = item.topicItems.length;

                // Fills at most three slots. With 2 posts, slots 0 and 1 are shown and slot 2
                // stays invisible; with 5 posts only the first three are used.
                while (i < count && i < 3) {
                    llItems[i].setVisibility(View.VISIBLE);
                    final FeedItem.TopicPost data = item.topicItems[i];

                    TextView textView = (TextView) llItems[i].findViewById(R.id.topic_content);
                    ImageView image = (ImageView) llItems[i].findViewById(R.id.topic_background);
                    ImageView video = (ImageView) llItems[i].findViewById(R.id.topic_media_icon);
                    TextView audio = (TextView) llItems[i].findViewById(R.id.audio_lengh);
                    // Each slot's text, duration label and image visibility are reset first,
                    // because the holder may be recycled from a row with a different media type.
                    textView.getPaint().setFakeBoldText(true);
                    textView.setText("");
                    audio.setText("");
                    video.setVisibility(View.VISIBLE);
                    image.setVisibility(View.VISIBLE);
                    audio.setVisibility(View.GONE);

                    // Media type 0 shows either the post's title as text or its first image. Types
                    // 1 and 2 show the first image with a video marker, and type 4 shows a fixed
                    // audio picture with the formatted duration. Any other value hides both image
                    // views.
                    switch (data.mediaType) {
                        case 0:
                            if (EmptyChecks.isEmpty(data.imageUrls)) {
                                // When the title matches the tag's key, ignoring case, the tag's
                                // text is shown in place of the raw title.
                                if (data.titleTag != null && data.title.equalsIgnoreCase(data.titleTag.key)) {
                                    textView.setText(data.titleTag.text);
                                } else {
                                    textView.setText(data.title);
                                }

                                video.setVisibility(View.GONE);
                                image.setVisibility(View.GONE);
                            } else {
                                // Only the first image URL is used, through its medium-size
                                // variant, with the default picture as placeholder while it loads.
                                ImageLoader.loadUrlWithPlaceholder(activity, ImageUtil.getMediumImageUrl(data.imageUrls[0]), image, MediaConstants.defaultPictureRes);
                                video.setImageResource(R.mipmap.topic_img_icon);
                            }
                            break;
                        case 1:
                        case 2:
                            if (EmptyChecks.isEmpty(data.imageUrls)) {
                                // Clearing the drawable keeps a recycled slot from showing the
                                // previous row's picture when this post has no image.
                                image.setImageDrawable(null);
                            } else {
                                ImageLoader.loadUrlWithPlaceholder(activity, ImageUtil.getMediumImageUrl(data.imageUrls[0]), image, MediaConstants.defaultPictureRes);
                            }
                            video.setImageResource(R.mipmap.topic_video_icon);

                            break;
                        case 4:
                            image.setImageResource(R.mipmap.topic_audio);
                            video.setImageResource(R.mipmap.topic_audio_icon);
                            audio.setText(TimeUtils.formatSeconds(data.duration));
                            audio.setVisibility(View.VISIBLE);
                            break;
                        default:
                            video.setVisibility(View.GONE);
                            image.setVisibility(View.GONE);
                    }

                    // The listener captures this row's item and post, so a tap on the slot opens
                    // the topic page with the topic id and the post's source id.
                    llItems[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityLauncher.openTopicHomepageBySource(activity, item.topic.id, data.sourceId);
                        }
                    });

                    i++;
                }
            }
            // The follow flag is set on the shared item before the request is sent, so the rebind
            // that follows already shows the row as followed and hides the follow button.
            myViewHolder.followTopicButtonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.topic.followed=true;
                    RemoteRequests.updateStudyProgress(activity,1,item.topic.id,null);
                    // getAdapterPosition is read at click time, so the right row is refreshed even
                    // if rows have moved since this bind.
                    notifyItemChanged(myViewHolder.getAdapterPosition());
                }
            });

            // For a followed topic the row is rebound before the topic page opens.
            myViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(item.topic.followed){
                        notifyItemChanged(myViewHolder.getAdapterPosition());
                    }
                    // Ids of 0 or below open the topic page by name; positive ids open it by id.
                    if(item.topic.id<=0){
                        ActivityLauncher.openTopicHomepageByName(activity,item.topic.name);
                    }else{
                        ActivityLauncher.openTopicHomepageById(activity,item.topic.id);
                    }
                }
            });

        }

    }


    class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.topic_name)
        TextView tvLabel;

        @BindView(R.id.topic_info)
        TextView tvLabelInfo;

        @BindView(R.id.follow_topic_button_layout)
        View followTopicButtonLayout;

        @BindView(R.id.follow_topic_icon)
        ImageView followTopicIcon;

        @BindView(R.id.follow_topic_text)
        TextView followTopicText;

        @BindView(R.id.item_topic_list_go_to_detail)
        LinearLayout gotoDetailLayout;

        @BindView(R.id.item_topic_list_unread)
        TextView tvUnreadNum;

        @BindView(R.id.topic_layout)
        LinearLayout topicLayout;

        @BindView(R.id.topic_item0)
        RelativeLayout rlItem0;

        @BindView(R.id.topic_item1)
        RelativeLayout rlItem1;

        @BindView(R.id.topic_item2)
        RelativeLayout rlItem2;

        /**
         * Keeps the inflated row root so onBindItemViewHolder can put the row-wide click listener
         * on it.
         */
        View rootView;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.rootView=itemView;
            ButterKnife.bind(this,itemView);
            // Set once here, since the follow text view stays the same for the life of the holder.
            followTopicText.getPaint().setFakeBoldText(true);
        }
    }

    /**
     * Calls no notify method, so rows already on screen keep their old highlight until they are
     * bound again.
     */
    public void setKeyword(String text){
        this.keyword=text;
    }


}
