/*
 * Feeds a RecyclerView with PreviewImage items in one of two layouts, chosen by the mode passed to
 * the constructor: 1 gives the emoji item and any other value the square image item.
 * onCreateViewHolder inflates the layout and, for images, sizes it from itemWidth and
 * itemBottomMargin. The holder then looks up the views that layout contains. onBindViewHolder
 * picks one image source per item and attaches the optional click and delete listeners, which
 * report the bound position. All holders share the list and the mode, and setImages swaps the list
 * and rebinds everything.
 */
package com.telvara.tatalib.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvara.tatalib.MediaConstants;
import com.telvara.tatalib.R;
import com.telvara.tatalib.model.PreviewImage;
import com.telvara.tatalib.util.EmptyChecks;
import com.telvara.tatalib.util.ImageLoader;

import java.util.List;

@SuppressLint("InflateParams") public class PreviewAdapter2 extends RecyclerView.Adapter<PreviewAdapter2.PreviewViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<PreviewImage> images;
    /**
     * Read both when a holder is created and when it is bound, so it must not change after the
     * first layout, or holders would mix views from the two layouts.
     */
    protected int mode;

    //itemClickListener
    private OnItemClickListener itemClickListener;

    //delete click
    private OnItemClickListener deleteClickListener;

    //width & height
    private int itemWidth;
    /**
     * This margin and itemWidth are applied only in onCreateViewHolder, so set them before the
     * list first lays out. Left at 0, image items get zero width and height.
     */
    private int itemBottomMargin;

    public PreviewAdapter2(Context context,List<PreviewImage> images,int mode){
        this.context=context;
        inflater=LayoutInflater.from(context);
        this.images=images;
        this.mode=mode;
    }

    public void setItemClickListener(OnItemClickListener listener){
        itemClickListener=listener;
    }

    public void setDeleteClickListener(OnItemClickListener listener){
        deleteClickListener=listener;
    }

    @Override
    public PreviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PreviewViewHolder holder;
        View view;
        switch (mode){
            case 1: // emoji mode
                view=inflater.inflate(R.layout.item_preview_emoji,parent,false);
                holder=new PreviewViewHolder(view);
                break;
            default:
                view=inflater.inflate(R.layout.item_preview_image,parent,false);
                holder=new PreviewViewHolder(view);
                // The cast works only if container is the root of the item layout, because
                // inflating against the RecyclerView parent gives the root RecyclerView layout
                // params. Width and height both take itemWidth, so every image cell is square.
                RecyclerView.LayoutParams params= (RecyclerView.LayoutParams) holder.container.getLayoutParams();
                params.width=itemWidth;
                params.height=itemWidth;
                params.bottomMargin=itemBottomMargin;
                holder.container.setLayoutParams(params);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(PreviewViewHolder holder, final int position) {
        final PreviewViewHolder holder1=holder;
        PreviewImage image=images.get(position);
        switch (mode){
            case 1: // emoji mode
                break;
            default:
                // Image mode hides the delete button by default, and only a local-path item shows
                // it again. The emoji layout never looks up a delete button.
                holder.deleteButton.setVisibility(View.GONE);
                break;
        }
        // Holders are recycled, so the image is hidden first and shown again only by the branch
        // that loads a source. Sources are tried in order: a resId of 0 or more wins, then the
        // URL, then the local path. With none of them set, the image stays hidden.
        holder.image.setVisibility(View.GONE);
        if (image.getResId()>=0){
            holder.image.setVisibility(View.VISIBLE);
            ImageLoader.loadResourceWithRadiusDefault(context,image.getResId(),holder.image,MediaConstants.defaultPictureRes);
        }else if (image.getImageUrl()!=null){
            holder.image.setVisibility(View.VISIBLE);
            ImageLoader.loadUrlRoundedWithPlaceholder(context,image.getImageUrl(),holder.image,MediaConstants.defaultPictureRes);
        }else if (image.getLocalPath()!=null){
            holder.image.setVisibility(View.VISIBLE);
            holder.deleteButton.setVisibility(View.VISIBLE);
            ImageLoader.loadUrlAuto(context,image.getLocalPath(),holder.image);
            ImageLoader.loadUrlRoundedWithPlaceholder(context,image.getLocalPath(),holder.image,MediaConstants.defaultPictureRes);
        }

        // A listener is attached only if it was set before binding. The position is captured at
        // bind time, so the callback receives the adapter position as it was when the row was
        // bound.
        if (itemClickListener!=null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClick(holder1.itemView,position);
                }
            });
        }

        if (deleteClickListener!=null){
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteClickListener.onItemClick(holder1.deleteButton,position);
                }
            });
        }

    }

    @Override
    public long getItemId(int position) {
        // Item ids are just positions, so they follow the slot in the list, not the image in it.
        return position;
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public PreviewImage getImage(int position){
        // Returns null when EmptyChecks reports the list empty. Otherwise a position outside the
        // list throws from List.get.
        return EmptyChecks.isEmpty(images)?null:images.get(position);
    }

    public void setImages(List<PreviewImage> images){
        // A null list is ignored and the old one kept. Otherwise notifyDataSetChanged rebinds
        // every visible row.
        if (images!=null){
            this.images=images;
            notifyDataSetChanged();
        }
    }

    public void setItemWidth(int width){
        itemWidth=width;
    }
    public void setItemBottomMargin(int margin){
        itemBottomMargin=margin;
    }

    /*
    -----ViewHolder-----
    */
    class PreviewViewHolder extends RecyclerView.ViewHolder{

        RelativeLayout container;
        ImageView image;
        ImageView deleteButton;

        public PreviewViewHolder(View itemView) {
            super(itemView);
            // Uses the adapter's mode, so the ids looked up always match the layout
            // onCreateViewHolder inflated. In emoji mode, container and deleteButton stay null.
            switch (mode){
                case 1: // emoji mode
                    image= (ImageView) itemView.findViewById(R.id.item_preview_emoji_image);
                    break;
                default:
                    container= (RelativeLayout) itemView.findViewById(R.id.item_preview_image_rl);
                    image= (ImageView) itemView.findViewById(R.id.item_preview_img);
                    deleteButton= (ImageView) itemView.findViewById(R.id.item_preview_delete);
                    break;
            }

        }
    }

    public interface OnItemClickListener{
        void onItemClick(View view,int position);
    }


    public PreviewImage getItem(int position) {
        return getImage(position);
    }

    public void setData(List<PreviewImage> images) {
        setImages(images);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        setItemClickListener(listener);
    }
}
