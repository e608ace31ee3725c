/*
 * Shows a user's album photos as RecyclerView tiles. When the album owner is the signed-in user,
 * an extra "add" tile sits at position 0 and every photo moves down one slot; for anyone else,
 * positions map straight to photos. getItemCount and bindHolder make the same ownerId check
 * against UserPrefs.getUserId, so the two always agree on that offset. Tapping any tile hands its
 * adapter position to the AlbumClickListener given through setClickListener. For the owner, that
 * position still includes the offset: index 0 is the add tile and photo i arrives as i+1.
 */
package com.talsavan.telvara.adapter;

import android.app.Activity;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telvara.proto.user.UserProtocol.AlbumPhoto;
import com.telvara.tatalib.MediaConstants;
import com.telvara.tatalib.util.ImageLoader;
import com.telvara.tatalib.util.UserPrefs;
import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter {

    private List<AlbumPhoto> albums = new ArrayList<>();
    private Activity activity;
    private AlbumClickListener clickListener;
    private int ownerId;

    public AlbumAdapter(Activity activity, List<AlbumPhoto> albums, int ownerId) {
        this.activity = activity;
        this.albums = albums;
        this.ownerId = ownerId;
    }

    @Override
    public int getItemCount() {
        // The owner gets one more item for the add tile. For example, 3 photos give 4 items for
        // the owner and 3 for a visitor.
        if (ownerId == UserPrefs.getUserId(activity)) {
            return albums.size() + 1;
        } else {
            return albums.size();
        }
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0, so item ids never tell photos apart.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((AlbumHolder) holder, position);
    }

    public AlbumHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.item_album, parent, false);
        AlbumHolder viewHolder = new AlbumHolder(itemView);
        return viewHolder;
    }

    public void bindHolder(final AlbumHolder holder, int position) {
        // Reset on every bind because a recycled holder may still carry FIT_CENTER from the add
        // tile.
        holder.coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (ownerId == UserPrefs.getUserId(activity)) {
            if (position == 0) {
                holder.coverImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                holder.coverImage.setImageResource(R.drawable.album_add_selector);
            } else {
                // position - 1 turns the tile index into a photo index. When it falls outside the
                // list, nothing is loaded and the holder keeps its previous image.
                if (position - 1 >= 0 && position - 1 < albums.size()) {
                    ImageLoader.loadUrlRoundedWithPlaceholder(activity,
                            ImageUtil.getAvatarUrl(albums.get(position - 1).url), holder.coverImage,
                            MediaConstants.defaultPictureRes);
                }
            }
        } else {
            // Visitors have no add tile, so position is used directly as the photo index.
            ImageLoader.loadUrlRoundedWithPlaceholder(activity,
                    ImageUtil.getAvatarUrl(albums.get(position).url), holder.coverImage,
                    MediaConstants.defaultPictureRes);
        }
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so moves made after binding are reflected.
                // It is -1 (NO_POSITION) if the holder has already left the adapter.
                clickListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    class AlbumHolder extends RecyclerView.ViewHolder {

        ConstraintLayout container;
        ImageView coverImage;

        AlbumHolder(View itemView) {
            super(itemView);
            // Both views must exist in R.layout.item_album, or the casts and later calls fail.
            container = (ConstraintLayout) itemView.findViewById(R.id.item_album_top_fl);
            coverImage = (ImageView) itemView.findViewById(R.id.item_album_iv);
        }
    }

    public void setClickListener(AlbumClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Callback for tile taps. index is the raw adapter position, including the owner's add-tile
     * offset.
     */
    public interface AlbumClickListener {
        void onItemClick(int index);
    }
}
