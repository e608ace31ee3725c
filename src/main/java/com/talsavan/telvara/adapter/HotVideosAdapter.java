/*
 * Shows hot video feed items in a RecyclerView, each with a small blurred backdrop, a cover and
 * the item text, and opens a video list for the item on tap. bindHolder uses only the item's first
 * media resource and chooses the cover loader from its width-to-height ratio. The Context given to
 * the constructor must be an Activity, because the click handler casts it.
 */
package com.talsavan.telvara.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvara.proto.feed.model.FeedProto;
import com.telvara.tatalib.util.ImageLoader;
import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.ImageUtil;

import java.util.List;

public class HotVideosAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<FeedProto.FeedItem> videos;

    public HotVideosAdapter(Context context, List<FeedProto.FeedItem> videos) {
        this.context = context;
        this.videos = videos;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_hot_videos, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((Holder) holder, position);
    }

    public void bindHolder(Holder holder, int position) {
        final FeedProto.FeedItem item = videos.get(position);

        // Items without media clear both images so a recycled holder does not keep the previous
        // video's pictures.
        if (item.media != null && item.media.length > 0) {
            FeedProto.FeedItem.MediaResource media = item.media[0];
            ImageLoader.loadUrlRoundedAll(context, ImageUtil.getSmallImageUrl(media.url), holder.ivBlur);
            // A ratio above 1.6 counts as wide: 1280x720 gives 1.78 and takes the rounded loader,
            // while 720x1280 gives 0.56 and loads untransformed. A height of 0 skips the division
            // and also takes the untransformed path.
            if (media.height > 0 && (media.width / (float) media.height > 1.6)) {
                ImageLoader.loadUrlRoundedAllNoBitmap(context, ImageUtil.getAbsoluteImageUrl(media.url), holder.ivCover);
            } else {
                ImageLoader.loadUrlNoTransform(context, ImageUtil.getAbsoluteImageUrl(media.url), holder.ivCover);
            }
        } else {
            holder.ivBlur.setImageDrawable(null);
            holder.ivCover.setImageDrawable(null);
        }
        holder.tvContent.setText(item.content);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A Context that is not an Activity throws ClassCastException here when the row is
                // tapped.
                ActivityLauncher.openVideoListDefault((Activity) context, 4, item.id);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return videos == null ? 0 : videos.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        View itemView;
        @BindView(R.id.item_hot_videos_blur_iv)
        ImageView ivBlur;
        @BindView(R.id.item_hot_videos_gif_iv)
        ImageView ivCover;
        @BindView(R.id.item_hot_videos_content_tv)
        TextView tvContent;

        public Holder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            ButterKnife.bind(this, itemView);
        }
    }

}
