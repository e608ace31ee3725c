/*
 * Shows favourite items as rows whose poster, name and author come from JSON in each item's extra
 * field, with an add icon that reflects a selection map keyed by item id. The owner must supply
 * that map through setSelectedStates before rows bind, and may set a listener through setListener;
 * this adapter only reads the map. A tap on the add frame flips the icon in place and reports the
 * position to the listener, which is left to update the map.
 */
package com.talsavan.telvara.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.telvara.proto.feed.model.FeedProto;
import com.telvara.tatalib.MediaConstants;
import com.telvara.tatalib.util.ImageLoader;
import com.talsavan.telvara.R;
import com.talsavan.telvara.model.FavouriteExtra;
import com.talsavan.telvara.utility.ImageUtil;

import java.util.List;

public class SearchHobbyAdapter extends RecyclerView.Adapter<SearchHobbyAdapter.Holder> {

    private Context context;
    private List<FeedProto.FavouriteItem> items;
    private ItemClickListener listener;
    /**
     * Owned by the caller and looked up by item id, not by position; SparseBooleanArray.get
     * returns false for ids it does not hold.
     */
    private SparseBooleanArray selectedStates;

    public SearchHobbyAdapter(Context context, List<FeedProto.FavouriteItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.profile_add_item, parent, false);
        return new Holder(inflate);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        // A null or empty list binds nothing and leaves the holder as it was.
        if (null == items || items.size() == 0) {
            return;
        }

        final FeedProto.FavouriteItem item = items.get(position);
        if (null == item) return;

        // extra is parsed on every bind; when parsing yields null, the poster and texts are left
        // untouched.
        FavouriteExtra extra = JSON.parseObject(item.extra, FavouriteExtra.class);
        if (null != extra) {
            // The cover URL is turned into a small-size variant before the rounded load.
            String imageUrl = ImageUtil.getSmallImageUrl(extra.getCoverUrl());
            ImageLoader.loadUrlRoundedSmall(context, imageUrl, holder.ivPoster, MediaConstants.posterOptions);
            holder.tvPosterName.setText(extra.getName());
            holder.tvRemark.setText(extra.getAuthor());
        }
        // Both branches set the icon, so a recycled holder shows this item's state.
        if (selectedStates.get(item.id)) {
            holder.ivAdd.setImageResource(R.mipmap.add_hobby_selected);
        } else {
            holder.ivAdd.setImageResource(R.drawable.add_hobby_item_selector);
        }
        holder.flAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets the icon opposite to the map's current value without changing the map, so a
                // rebind before the listener updates the map restores the old icon.
                if (selectedStates.get(item.id)) {
                    holder.ivAdd.setImageResource(R.drawable.add_hobby_item_selector);
                } else {
                    holder.ivAdd.setImageResource(R.mipmap.add_hobby_selected);
                }
                if (listener != null) {
                    // getAdapterPosition gives the position at click time rather than at bind
                    // time, and can be NO_POSITION (-1) while a layout is pending.
                    listener.onAddClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override public int getItemCount() {

        // Requires a non-null list, since size is called on it directly.
        return items.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        @BindView(R.id.profile_add_item_poster)
        ImageView ivPoster;
        @BindView(R.id.profile_add_item_poster_name_tv)
        TextView tvPosterName;
        @BindView(R.id.profile_add_item_poster_remark_tv)
        TextView tvRemark;

        @BindView(R.id.profile_add_item_add_fl)
        FrameLayout flAdd;
        @BindView(R.id.profile_add_item_add_iv)
        ImageView ivAdd;

        public Holder(View itemView) {
            super(itemView);
            // ButterKnife.bind fills all five annotated view fields from itemView.
            ButterKnife.bind(this, itemView);
        }
    }

    public interface ItemClickListener {
        void onAddClick(int position);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedStates(SparseBooleanArray selectedStates) {
        this.selectedStates = selectedStates;
    }
}
