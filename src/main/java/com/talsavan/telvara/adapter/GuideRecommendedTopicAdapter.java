/*
 * Shows recommended topics as fixed-width cards in a RecyclerView, three card widths to a screen
 * row. The constructor computes the card and cover sizes once and stores them in two LayoutParams
 * objects. bindTopic then applies those objects to every row and picks the follow button's look
 * from the topic's following flag and the row position. Taps on the follow button are forwarded to
 * the TopicFollowListener with the row position.
 */
package com.talsavan.telvara.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.ImageUtil;
import com.telvara.data.topic.proto.FeedItem;
import com.telvara.tatalib.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GuideRecommendedTopicAdapter extends RecyclerView.Adapter {

    private Context context;

    private List<FeedItem.ListItem> topics = new ArrayList<>();
    /**
     * One LayoutParams instance is shared by the cover view of every row.
     */
    private RelativeLayout.LayoutParams coverLayoutParams;
    private RelativeLayout.LayoutParams topicLayoutParams;
    /**
     * Nine backgrounds, cycled by position modulo 9, for topics that are not yet followed.
     */
    private int[] followBackgrounds = new int[]{
        R.drawable.round_rect_tata_blue_45, R.drawable.round_rect_tata_green_45, R.drawable.round_rect_tata_pink_45,
        R.drawable.round_rect_tata_green_45, R.drawable.round_rect_tata_pink_45, R.drawable.round_rect_tata_blue_45,
        R.drawable.round_rect_tata_pink_45, R.drawable.round_rect_tata_blue_45, R.drawable.round_rect_tata_green_45
    };
    private TopicFollowListener listener;

    public interface TopicFollowListener {
        void onFollowClick(View v, int position);
    }

    class UserHolder extends RecyclerView.ViewHolder {

        @BindView (R.id.recommend_topic_item_layout) RelativeLayout topicItemLayout;
        @BindView (R.id.topic_cover_iv) ImageView ivCover;
        @BindView (R.id.topic_name_tv) TextView tvTopicname;
        @BindView (R.id.follow_layout) View followButton;
        @BindView (R.id.follow_tv) TextView tvFollow;
        @BindView (R.id.follow_iv) ImageView ivFollow;

        UserHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            tvTopicname.getPaint().setFakeBoldText(true);
            tvFollow.getPaint().setFakeBoldText(true);
        }

    }

    public GuideRecommendedTopicAdapter(Context context, List<FeedItem.ListItem> topics) {
        this.context = context;
        this.topics = topics;
        // The screen width minus two margins is split into three. The cover height keeps a
        // 560:1024 ratio. For example, a 1080 px screen with a 30 px margin gives width 1020/3 =
        // 340 and height 560*340/1024 = 185 after integer division.
        int width = (AppHelper.getScreenWidth() - ImageUtil.basicMargin * 2) / 3;
        int height = 560 * width / 1024;
        topicLayoutParams = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        coverLayoutParams = new RelativeLayout.LayoutParams(width, height);
    }

    public UserHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.guide_recommended_topic_item, parent, false);
        return new UserHolder(v);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void bindTopic(UserHolder holder, final int position) {
        FeedItem.ListItem topicItem = topics.get(position);
        // A null item or a null topic returns early and leaves the recycled row's previous content
        // in place.
        if (topicItem == null || topicItem.topic == null) {
            return;
        }
        ImageLoader.loadUrlTopRounded(context, ImageUtil.getAbsoluteImageUrl(topicItem.topic.coverUrl), holder.ivCover);
        holder.tvTopicname.setText(topicItem.topic.name);
        boolean followed = topicItem.topic.following;
        holder.topicItemLayout.setLayoutParams(topicLayoutParams);
        holder.ivCover.setLayoutParams(coverLayoutParams);
        if (followed) {
            holder.ivFollow.setImageResource(R.mipmap.grey_tick);
            holder.tvFollow.setVisibility(View.GONE);
        } else {
            holder.ivFollow.setImageResource(R.mipmap.icon_black_add);
            holder.tvFollow.setVisibility(View.VISIBLE);
        }
        int followBg = followBackground(followed, position);
        holder.followButton.setBackground(ContextCompat.getDrawable(context, followBg));
        // The click listener is attached only if a listener was set before this row was bound.
        if (listener != null) {
            holder.followButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    listener.onFollowClick(v, position);
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Assumes every holder comes from createHolder, because the cast fails for any other type.
        bindTopic((UserHolder)holder, position);
    }

    @Override
    public int getItemCount() {
        // Handles a null list passed to the constructor.
        return topics == null ? 0 : topics.size();
    }

    private int followBackground(boolean followed, int position) {
        // Followed topics always get the single neutral background. For others, position 10 gives
        // 10 % 9 = 1, the green background.
        return followed ? R.drawable.round_rect_tata_blackground : followBackgrounds[position % 9];
    }

    public void setListener(TopicFollowListener listener) {
        this.listener = listener;
    }

}
