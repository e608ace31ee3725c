/*
 * Renders the discover feed, where each item's numeric type from 1 to 7 picks one section: banner,
 * hot video, hot audio, topic recommendations, user recommendations, or one of two post lists.
 * Each section layout is built once in the constructor and reused, so a bind moves that single
 * view into the holder's container instead of inflating a new one. Every row inflates the same
 * item layout, and the type only decides what goes into its container. The banner start/stop and
 * audio pause/resume methods act on the shared layouts directly, whichever row is showing them.
 */
package com.talsavan.telvara.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvara.proto.feed.model.FeedProto.FeedItem;
import com.talsavan.telvara.R;
import com.talsavan.telvara.fragment.DiscoverBannerLayout;
import com.talsavan.telvara.fragment.DiscoverHotAudioLayout;
import com.talsavan.telvara.fragment.DiscoverHotVideoLayout;
import com.talsavan.telvara.fragment.DiscoverPostsLayout;
import com.talsavan.telvara.fragment.DiscoverTopicRecommendLayout;
import com.talsavan.telvara.fragment.DiscoverUserRecommendLayout;

import java.util.List;

public class DiscoverAdapter extends RecyclerView.Adapter<DiscoverAdapter.DiscoverViewHolder> {

    private Context context;
    private List<FeedItem.Content.Payload.DiscoverItem> items;
    /**
     * One instance per section for the adapter's whole life; every row of that type shows this
     * same view object.
     */
    private DiscoverBannerLayout bannerLayout;
    private DiscoverHotVideoLayout hotVideoLayout;
    private DiscoverHotAudioLayout hotAudioLayout;
    private DiscoverTopicRecommendLayout topicLayout;
    private DiscoverUserRecommendLayout userLayout;
    private DiscoverPostsLayout postsLayout;
    /**
     * A separate instance for type 7, so a type 6 row and a type 7 row can be on screen together;
     * one view cannot sit in two containers.
     */
    private DiscoverPostsLayout secondPostsLayout;

    public DiscoverAdapter(Context context, List<FeedItem.Content.Payload.DiscoverItem> items) {
        this.context = context;
        this.items = items;
        bannerLayout = new DiscoverBannerLayout(context);
        hotVideoLayout = new DiscoverHotVideoLayout(context);
        hotAudioLayout = new DiscoverHotAudioLayout(context);
        topicLayout = new DiscoverTopicRecommendLayout(context);
        userLayout = new DiscoverUserRecommendLayout(context);
        postsLayout = new DiscoverPostsLayout(context);
        secondPostsLayout = new DiscoverPostsLayout(context);
    }

    @Override
    public DiscoverViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType is not overridden, so all positions share one view type and any recycled
        // holder can show any section.
        return new DiscoverViewHolder(LayoutInflater.from(context).inflate(R.layout.item_discover, parent, false));
    }

    @Override
    public void onBindViewHolder(final DiscoverViewHolder holder, int position) {
        final FeedItem.Content.Payload.DiscoverItem item = items.get(position);
        // Cleared first so a recycled holder drops the section it showed before; if the item's
        // list is null or empty, or its type is not 1 to 7, the row stays empty.
        holder.container.removeAllViews();
        switch (item.type) {
            case 1:
                if (item.banner != null && item.banner.items != null && item.banner.items.length > 0) {
                    bannerLayout.bindBanners(item);
                    // A view can have only one parent, and addView throws IllegalStateException if
                    // it still has one. When the shared layout is still inside another holder's
                    // container, it is detached from that container first and then added here.
                    ViewGroup parent = (ViewGroup) bannerLayout.getParent();
                    if (parent != null) {
                        parent.removeView(bannerLayout);
                    }
                    holder.container.addView(bannerLayout);
                }
                break;
            case 2:
                if (item.media != null && item.media.items != null && item.media.items.length > 0) {
                    hotVideoLayout.bindData(item);
                    ViewGroup parent = (ViewGroup) hotVideoLayout.getParent();
                    if (parent != null) {
                        parent.removeView(hotVideoLayout);
                    }
                    holder.container.addView(hotVideoLayout);
                }
                break;
            case 3:
                if (item.media != null && item.media.items != null && item.media.items.length > 0) {
                    hotAudioLayout.bindData(item);
                    ViewGroup parent = (ViewGroup) hotAudioLayout.getParent();
                    if (parent != null) {
                        parent.removeView(hotAudioLayout);
                    }
                    holder.container.addView(hotAudioLayout);
                }
                break;
            case 4:
                if (item.topic != null && item.topic.items != null && item.topic.items.length > 0) {
                    topicLayout.bindData(item);
                    ViewGroup parent = (ViewGroup) topicLayout.getParent();
                    if (parent != null) {
                        parent.removeView(topicLayout);
                    }
                    holder.container.addView(topicLayout);
                }
                break;
            case 5:
                if (item.users != null && item.users.items != null && item.users.items.length > 0) {
                    userLayout.bindData(item);
                    ViewGroup parent = (ViewGroup) userLayout.getParent();
                    if (parent != null) {
                        parent.removeView(userLayout);
                    }
                    holder.container.addView(userLayout);
                }
                break;
            case 6:
                if (item.posts != null && item.posts.items != null && item.posts.items.length > 0) {
                    postsLayout.bindData(item);
                    ViewGroup parent = (ViewGroup) postsLayout.getParent();
                    if (parent != null) {
                        parent.removeView(postsLayout);
                    }
                    holder.container.addView(postsLayout);
                }
                break;
            case 7:
                // Types 6 and 7 read the same posts field; only the layout instance differs.
                if (item.posts != null && item.posts.items != null && item.posts.items.length > 0) {
                    secondPostsLayout.bindData(item);
                    ViewGroup parent = (ViewGroup) secondPostsLayout.getParent();
                    if (parent != null) {
                        parent.removeView(secondPostsLayout);
                    }
                    holder.container.addView(secondPostsLayout);
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return items == null ? 0 : items.size();
    }

    /**
     * 开始轮播图轮播
     */
    public void startBanner() {
        if (bannerLayout != null) {
            bannerLayout.startAutoScroll();
        }
    }

    /**
     * 停止轮播图轮播
     */
    public void stopBanner() {
        if (bannerLayout != null) {
            bannerLayout.stopAutoScroll();
        }
    }

    /**
     * 暂停热门音频播放状态
     */
    public void pauseHotAudio() {
        if (hotAudioLayout != null) {
            hotAudioLayout.clearAdapter();
        }
    }

    /**
     * 恢复热门音频播放状态
     */
    public void resumeHotAudio() {
        if (hotAudioLayout != null) {
            hotAudioLayout.refreshPlayingState();
        }
    }

    class DiscoverViewHolder extends RecyclerView.ViewHolder {

        ViewGroup container;

        public DiscoverViewHolder(View itemView) {
            super(itemView);
            // The frame that onBindViewHolder fills with the section layout.
            container = (ViewGroup) itemView.findViewById(R.id.item_discover_fl);
        }
    }
}
