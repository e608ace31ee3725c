/*
 * Feeds a RecyclerView one cell per FeedItem. onCreateViewHolder inflates item_profile_media and
 * MyHolder binds its two ImageViews. onBindViewHolder loads the first media's cover, shows the
 * play icon for types 1 and 2, and sets a click handler. That handler picks a screen by the item's
 * type and passes a list filtered from the same items, together with this item's index in that
 * filtered list. The items list is held by reference, and fromType, set through setFromType, goes
 * to the image screen.
 */
package com.talsavan.telvara.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvara.proto.feed.model.FeedProto;
import com.telvara.tatalib.MediaConstants;
import com.telvara.tatalib.util.ImageLoader;
import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.ImageUtil;

import java.util.List;

public class ProfileMediaAdapter extends RecyclerView.Adapter<ProfileMediaAdapter.MyHolder> {

    private Context context;
    private List<FeedProto.FeedItem> items;
    /**
     * Rebuilt on every type-0 click; it holds the filtered subset whose array is handed to the
     * image screen.
     */
    private List<FeedProto.FeedItem> selectedItems;
    private int mediaType;

    /**
     * Activity from type
     */
    private int fromType;

    /**
     * Keeps the caller's list itself, so later changes to it show after a notify call; a null list
     * gives zero cells.
     */
    public ProfileMediaAdapter(Context context, List<FeedProto.FeedItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ProfileMediaAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_profile_media, parent, false);
        return new MyHolder(inflate);
    }

    @Override
    public void onBindViewHolder(ProfileMediaAdapter.MyHolder holder, int position) {
        final FeedProto.FeedItem singleItem = items.get(position);
        if (singleItem != null) {
            //铺封面
            if (singleItem.medias != null && singleItem.medias.length > 0) {
                // Only the first media resource supplies the cover, and its URL is turned into a
                // screen-width variant before loading.
                FeedProto.FeedItem.MediaResource media = singleItem.medias[0];
                //load cover
                ImageLoader.loadUrlWithPlaceholder(context, ImageUtil.getScreenWidthImageUrl(media.url), holder.ivCover, MediaConstants.coverOptions);
            } else {
                // Items without media still get a placeholder set, so the recycled holder's
                // previous cover is replaced.
                ImageLoader.setRandomPlaceholder(holder.ivCover);
            }
            //多媒体类型
            switch (singleItem.type) {
                case 1:
                case 2:
                    ImageLoader.setRandomPlaceholder(holder.ivPlayIcon);
                    // Visibility is set in both branches because holders are recycled and may
                    // carry the other state.
                    holder.ivPlayIcon.setVisibility(View.VISIBLE);
                    break;
                case 0:
                case 3:
                default:
                    holder.ivPlayIcon.setVisibility(View.GONE);
                    break;
            }
            // The listener captures singleItem rather than the position, so a click acts on the
            // item this holder was last bound to.
            holder.ivCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (singleItem.type) {
                        //图片列表
                        case 0:
                            selectedItems = AppHelper.filterItemsWithPictures(items, 0);
                            // This is the index within the filtered list, not the adapter
                            // position; List.indexOf gives -1 if the filter did not keep this
                            // item.
                            int position = selectedItems.indexOf(singleItem);
                            ActivityLauncher.openTopicImages(context, mediaType, selectedItems.toArray(new FeedProto.FeedItem[selectedItems.size()]), position, fromType);
                            break;
                        //音频
                        case 1:
                        case 2:
                            //视频
                            List<FeedProto.FeedItem> list = AppHelper.filterActiveItems(items, 0);
                            int index = list.indexOf(singleItem);
                            //打开视频播放器
                            ActivityLauncher.openVideoListWithItems((Activity) context, 0, list, index);
                            break;
                        //话题
                        case 3:
                        default:
                            // Type 3 and any unlisted type open the topic by its id.
                            ActivityLauncher.openTopicDetailDefault(context, singleItem.id);
                            break;
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero cells, so onBindViewHolder is not reached with it.
        return items == null ? 0 : items.size();
    }

    /**
     * 设置Activity打开Type
     */
    public void setFromType(int formType) {
        // Read only when a type-0 cover is clicked, so setting it any time before that tap affects
        // the launch.
        this.fromType = formType;
    }

    class MyHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_profile_media_cover_iv)
        ImageView ivCover;
        @BindView(R.id.item_profile_media_play)
        ImageView ivPlayIcon;

        public MyHolder(View itemView) {
            super(itemView);
            // ButterKnife.bind fills ivCover and ivPlayIcon from itemView through the matching
            // ViewBinding class.
            ButterKnife.bind(this, itemView);
        }
    }
}
