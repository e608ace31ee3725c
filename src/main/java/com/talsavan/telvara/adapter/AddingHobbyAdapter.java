/*
 * Lists favourite items as poster images in a RecyclerView and reports taps through an optional
 * ItemClickListener. Each bind reads the item at the given position, takes the cover URL from its
 * JSON extra and loads it, falling back to the default picture. Taps are delivered as positions,
 * so the listener must look the item up in the same list the adapter holds.
 */
package com.talsavan.telvara.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.telvara.proto.feed.model.FeedProto.FavouriteItem;
import com.telvara.tatalib.MediaConstants;
import com.telvara.tatalib.util.ImageLoader;
import com.talsavan.telvara.R;
import com.talsavan.telvara.model.FavouriteExtra;
import com.talsavan.telvara.utility.ImageUtil;

import java.util.List;

public class AddingHobbyAdapter extends RecyclerView.Adapter<AddingHobbyAdapter.Holder> {

    private Context context;
    private List<FavouriteItem> hobbies;
    /**
     * Optional; when unset, taps on posters are ignored.
     */
    private ItemClickListener itemClickListener;

    public AddingHobbyAdapter(Context context, List<FavouriteItem> items) {
        this.context = context;
        this.hobbies = items;
    }

    @Override
    public AddingHobbyAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adding_hobby_item, parent, false);
        Holder holder = new Holder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final Holder holder, final int position) {

        FavouriteItem favouriteItem = null;
        // With a null or empty list no item is read and the image is left unchanged, but the click
        // listener below is still attached.
        if (hobbies != null && hobbies.size() > 0) {
            favouriteItem = hobbies.get(position);
        }
        if (favouriteItem != null) {
            // The cover URL comes from the item's JSON extra, which is parsed again on every bind.
            // If it parses to null, the default picture is shown.
            FavouriteExtra extra = JSON.parseObject(favouriteItem.extraJson, FavouriteExtra.class);
            if (extra != null) {
                // The cover URL is converted to its small-size form before loading, and the
                // default picture is passed as the fallback resource.
                ImageLoader.loadUrlRoundedSmall(context, ImageUtil.getSmallImageUrl(extra.getCoverUrl()), holder.ivPoster, MediaConstants.defaultPictureRes);
            } else {
                holder.ivPoster.setImageResource(MediaConstants.defaultPictureRes);
            }
        }

        holder.ivPoster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The position is read at click time rather than captured at bind time, so it
                    // stays right after rows move. It is RecyclerView.NO_POSITION (-1) if the
                    // holder no longer belongs to the adapter.
                    itemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return hobbies.size();
    }

    public class Holder extends RecyclerView.ViewHolder {

        @BindView(R.id.adding_hobby_item_iv)
        ImageView ivPoster;

        public Holder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }

    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        public void onItemClick(int pos);
    }
}
