/*
 * Shows the image tiles of a post being composed. An empty path marks an add tile, which shows a
 * plus icon and no delete button. The tile size is computed once in the constructor from the
 * screen width and applied to each holder's root when it is created. Taps on a tile or on its
 * delete button go to two optional callbacks along with the bound position. The callbacks must be
 * set before rows are bound, because bindHolder attaches listeners only when they are non-null.
 */
package com.talsavan.telvara.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.AppHelper;
import com.telvara.tatalib.util.ImageLoader;

import java.util.List;

public class PostTopicImgAdapter extends RecyclerView.Adapter<PostTopicImgAdapter.MyViewHolder> {
    private final Context context;
    private final LayoutInflater inflater;
    private List<String> paths;
    private OnImageClickListener itemClickListener;
    private OnImageClickListener deleteClickListener;
    private int imageSize;
    private int margin;

    public interface OnImageClickListener {
        void onImageClick(View view, int position);
    }

    public void setItemClickListener(OnImageClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setDeleteClickListener(OnImageClickListener deleteClickListener) {
        this.deleteClickListener = deleteClickListener;
    }

    public PostTopicImgAdapter(Context context, List<String> paths) {
        this.paths = paths;
        this.context = context;
        inflater = LayoutInflater.from(context);
        margin = this.context.getResources().getDimensionPixelSize(R.dimen.basic_activity_margin_quarter);
        // Example with an assumed 1080 px screen and an 8 px margin: 1080 / 3 = 360, and 360 - 32
        // = 328 px, which becomes the tile width.
        imageSize = AppHelper.getScreenWidth() / 3 - margin * 4;
    }

    public void bindHolder(final MyViewHolder holder, final int position) {
        // From position 9 onward the image is hidden, so at most nine tiles show a picture. The
        // delete button still follows the path rule below.
        if (position >= 9) {
            holder.imageView.setVisibility(View.GONE);
        } else {
            holder.imageView.setVisibility(View.VISIBLE);
        }

        String path = paths.get(position);
        holder.filterView.setVisibility(View.GONE);
        // The path must be non-null, because equals is called on it. An empty string selects the
        // add tile.
        if (path.equals("")) {
            holder.deleteView.setVisibility(View.GONE);
            ImageLoader.loadResource(context, R.mipmap.plus_image, holder.imageView);
        } else {
            holder.deleteView.setVisibility(View.VISIBLE);
            ImageLoader.loadPath(context, paths.get(position), holder.imageView);
        }

        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is fixed when the row is bound, not read again when it is
                    // clicked.
                    itemClickListener.onImageClick(holder.itemView, position);
                }
            });
        }

        if (deleteClickListener != null) {
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteClickListener.onImageClick(holder.deleteView, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return paths == null ? 0 : paths.size();
    }

    public MyViewHolder createHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(inflater.inflate(R.layout.post_topic_image_preview_item, parent, false));
        // This cast only holds while rlTop is the inflated root, whose params come from the
        // RecyclerView parent.
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.rlTop.getLayoutParams();
        lp.width = imageSize;
        // The height is one margin taller than the width, and the bottom margin spaces the rows
        // apart. With the example above, that gives 328 × 336 px and an 8 px gap.
        lp.height = imageSize + margin;
        lp.bottomMargin = margin;
        holder.rlTop.setLayoutParams(lp);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_preview_image_rl)
        RelativeLayout rlTop;
        @BindView(R.id.item_preview_img)
        public ImageView imageView;
        @BindView(R.id.item_preview_delete)
        public ImageView deleteView;
        @BindView(R.id.item_preview_filter)
        public ImageView filterView;

        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
