/*
 * Shows hot audio feed items in a RecyclerView, each with a rounded cover, its text and an audio
 * operate layout. bindHolder fills a holder and records its operate layout in operateLayouts under
 * the bound position, first dropping any earlier entry for that same layout so a recycled view is
 * listed under one position only. refreshPlayingAudio reads the shared
 * MainPageActivity.playingAudioUrl, finds the matching item and resets the wave on the layout
 * registered for that item's position.
 */
package com.talsavan.telvara.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvara.proto.feed.model.FeedProto;
import com.telvara.tatalib.MediaConstants;
import com.telvara.tatalib.util.ImageLoader;
import com.talsavan.telvara.R;
import com.talsavan.telvara.activity.MainPageActivity;
import com.talsavan.telvara.audio.DiscoverAudioOperateLayout;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.ImageUtil;

import java.util.List;

public class HotAudiosAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<FeedProto.FeedItem> feedItems;
    /**
     * Maps adapter position to the operate layout bound there; entries exist only for positions a
     * holder was bound to whose layout has not since been rebound to another position.
     */
    private SparseArray<DiscoverAudioOperateLayout> operateLayouts = new SparseArray<>();

    public HotAudiosAdapter(Context context, List<FeedProto.FeedItem> feedItems) {
        this.context = context;
        this.feedItems = feedItems;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_hot_audios, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((Holder) holder, position);
    }

    public void bindHolder(final Holder holder, int position) {
        final FeedProto.FeedItem item = feedItems.get(position);
        // A recycled holder is still in the map under its old position, so it is removed first to
        // keep a layout from being reset through a position it no longer shows. This runs before
        // the null check, so even a null item clears the old entry.
        int oldIndex = operateLayouts.indexOfValue(holder.audioOperateLayout);
        if (oldIndex >= 0) {
            operateLayouts.removeAt(oldIndex);
        }
        if (item == null) {
            return;
        }

        // Only devices older than Lollipop get the grey rounded border drawable as background.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            holder.itemView.setBackgroundResource(R.drawable.round_rect_grey_border);
        }
        if (item.cover != null) {
            ImageLoader.loadUrlTopRoundedWithPlaceholder(context, ImageUtil.getAbsoluteImageUrl(item.cover.url), holder.ivCover,
                    MediaConstants.defaultRectPictureRes);
        } else {
            // Without a cover the drawable is cleared so a recycled view does not keep the
            // previous item's image.
            holder.ivCover.setImageDrawable(null);
        }
        holder.tvContent.setText(item.content);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.openTopicDetailDefault(context, item.id);
            }
        });
        holder.audioOperateLayout.setAudioData4Feed(item);

        // SparseArray keeps keys sorted; append is cheapest when positions arrive in increasing
        // order and still inserts correctly for any key.
        operateLayouts.append(position, holder.audioOperateLayout);
    }

    @Override
    public int getItemCount() {
        return feedItems == null ? 0 : feedItems.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        View itemView;
        @BindView(R.id.item_hot_audios_cover_iv)
        ImageView ivCover;
        @BindView(R.id.item_hot_audios_content_tv)
        TextView tvContent;
        @BindView(R.id.item_hot_audios_operate)
        DiscoverAudioOperateLayout audioOperateLayout;

        public Holder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * 如果新切换的内容与播放的内容是同一内容,立即刷新
     */
    public void refreshPlayingAudio() {
        // A null or empty URL means nothing is playing, so no scan is needed.
        if (TextUtils.isEmpty(MainPageActivity.playingAudioUrl)) {
            return;
        }

        for (FeedProto.FeedItem item : feedItems) {
            if (item != null && MainPageActivity.playingAudioUrl.equals(item.audioUrl)) {
                // indexOf returns the first equal item, which is the one just matched. Example:
                // items A, B, C with B playing give position 1, and if a layout is registered
                // under 1 its wave is reset. The loop stops at the first match whether or not a
                // layout was found.
                int position = feedItems.indexOf(item);
                if (operateLayouts.get(position) != null) {
                    operateLayouts.get(position).resetWave();
                }
                break;
            }
        }
    }

}
