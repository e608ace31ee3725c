/*
 * Shows preview images in a RecyclerView, each coming from a drawable resource, a remote URL or a
 * local file. onCreateViewHolder and onBindViewHolder delegate to createHolder and bindViewHolder.
 * bindViewHolder picks the first available source and shows a delete button only for local files.
 * Item and delete listeners set through the setters are attached at bind time, so only rows bound
 * after a listener is set get a click handler for it.
 */
package com.talsavan.telvara.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talsavan.telvara.R;
import com.talsavan.telvara.model.PreviewImage;
import com.telvara.tatalib.util.ImageLoadUtil;

import java.util.List;

@SuppressLint("InflateParams")
public class PreViewImageAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<PreviewImage> images;
    private LayoutInflater inflater;
    OnItemClickListener onItemClickListener;
    OnItemClickListener onDeleteClickListener;

    public PreViewImageAdapter(Context context, List<PreviewImage> images) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.images = images;
    }

    public PreviewImage getImage(int position) {
        // Returns null when the list is null or empty; otherwise get(position) applies, so an
        // out-of-range position still throws.
        return images != null && images.size() > 0 ? images.get(position) : null;
    }


    public void bindViewHolder(ViewHolder holder, final int position) {
        PreviewImage image = images.get(position);
        // Both views are hidden first so a recycled holder drops its previous visibility; an image
        // with no source stays blank.
        holder.deleteView.setVisibility(View.GONE);
        holder.imageView.setVisibility(View.GONE);
        // Precedence is resource, then URL, then local path. Example: resId -1, URL null and a
        // local path set give the image plus the delete button.
        if (image.getResId() >= 0) {
            holder.imageView.setVisibility(View.VISIBLE);
            ImageLoadUtil.loadResource(context, image.getResId(), holder.imageView);
        } else if (image.getImageUrl() != null) {
            holder.imageView.setVisibility(View.VISIBLE);
            ImageLoadUtil.loadUrl(context, image.getImageUrl(), holder.imageView);
        } else if (image.getLocalPath() != null) {
            holder.imageView.setVisibility(View.VISIBLE);
            holder.deleteView.setVisibility(View.VISIBLE);
            ImageLoadUtil.loadLocalFile(context, image.getLocalPath(), holder.imageView);
        }
        // A new listener carries this holder and position; with no listener registered, no click
        // handler is set here.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new PreviewItemClickListener(this, holder, position));
        }
        if (onDeleteClickListener != null) {
            holder.deleteView.setOnClickListener(new PreviewDeleteClickListener(this, holder, position));
        }
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.onItemClickListener = l;
    }

    public void setImages(List<PreviewImage> images) {
        // A null list is ignored and the current images stay shown.
        if (images != null) {
            this.images = images;
            notifyDataSetChanged();
        }
    }

    public void setOnDeleteClickListener(OnItemClickListener onDeleteClickListener) {
        this.onDeleteClickListener = onDeleteClickListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_preview_img)
        ImageView imageView;
        @BindView(R.id.item_preview_delete)
        ImageView deleteView;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever earlier items are inserted or
        // removed.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindViewHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createHolder(parent, viewType);
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false applies the parent's layout params
        // while leaving the adding of the view to RecyclerView.
        View v = inflater.inflate(R.layout.item_preview_image, parent, false);
        return new ViewHolder(v);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }
}
