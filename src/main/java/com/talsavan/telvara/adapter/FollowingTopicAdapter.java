/*
 * Lists followed topics in a RecyclerView through HeaderFooterAdapter, showing each topic's name,
 * its update count and a follow toggle. Both taps change the shared TopicEntry object in place and
 * then redraw that row. Opening a topic clears its update count, and the toggle flips followed and
 * sends the matching request.
 */
package com.talsavan.telvara.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvara.proto.feed.model.FeedProto.TopicEntry;
import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.StringUtils;

import java.util.List;

public class FollowingTopicAdapter extends HeaderFooterAdapter<TopicEntry> {

    /**
     * The same list given to the superclass; the click handlers change its entries in place.
     */
    private List<TopicEntry> topics;
    private Activity activity;

    public FollowingTopicAdapter(Activity activity, List<TopicEntry> topics) {
        super(activity, topics);
        this.topics = topics;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        MyViewHolder viewHolder = new MyViewHolder(View.inflate(activity, R.layout.item_following_topic, null));
        return viewHolder;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MyViewHolder viewHolder = (MyViewHolder) holder;
        // position is used directly as an index into topics.
        final TopicEntry topic = topics.get(position);
        viewHolder.tv_label.setText(topic.name);

        // A count of zero shows no_update; any other count is formatted and put into
        // updated_topic_count.
        if (topic.updateCount == 0) {
            viewHolder.tv_labelInfo.setText(activity.getString(R.string.no_update));
        } else {
            viewHolder.tv_labelInfo.setText(String.format(activity.getString(R.string.updated_topic_count), StringUtils.formatNumber(topic.updateCount)));
        }

        // INVISIBLE keeps the text's space while the icon shows, whereas GONE lets the text take
        // the icon's place.
        if (topic.followed) {
            viewHolder.followTopicIcon.setVisibility(View.VISIBLE);
            viewHolder.followTopicText.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.followTopicIcon.setVisibility(View.GONE);
            viewHolder.followTopicText.setVisibility(View.VISIBLE);
        }

        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the count on the shared entry and redrawing makes the row show
                // no_update from then on. getAdapterPosition is read at tap time because the row
                // may have moved since it was bound.
                if(topic.updateCount > 0) {
                    topic.updateCount = 0;
                    notifyItemChanged(viewHolder.getAdapterPosition());
                }

                ActivityLauncher.openTopicHomepageById(activity, topic.id);
            }

        });

        viewHolder.followTopicButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped before the request is sent, with code 2 for unfollowing and
                // 1 for following, and no callback; nothing here restores the old flag.
                if (topic.followed) {
                    topic.followed = false;
                    RemoteRequests.updateStudyProgress(activity, 2, topic.id, null);
                } else {
                    topic.followed = true;
                    RemoteRequests.updateStudyProgress(activity, 1, topic.id, null);
                }

                notifyItemChanged(viewHolder.getAdapterPosition());
            }
        });
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Kept so the whole row can take the open-topic tap.
         */
        View rootView;
        @BindView(R.id.tv_label)
        TextView tv_label;

        @BindView(R.id.tv_label_info)
        TextView tv_labelInfo;

        @BindView(R.id.follow_topic_button_layout)
        View followTopicButtonLayout;

        @BindView(R.id.follow_topic_icon)
        ImageView followTopicIcon;

        @BindView(R.id.follow_topic_text)
        TextView followTopicText;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            ButterKnife.bind(this, itemView);
            // Bold is set once per holder, since the paint stays with the reused view.
            tv_label.getPaint().setFakeBoldText(true);
            followTopicText.getPaint().setFakeBoldText(true);
        }
    }
}
