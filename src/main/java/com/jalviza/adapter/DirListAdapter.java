/*
 * Binds a list of media folders to RecyclerView rows, each showing a circular cover taken from the
 * folder's first item and the folder name with its item count. The activity supplies the list at
 * construction or through setDirs, and setDirs redraws every row. Taps on rows that have items go
 * to the listener set by setOnDirClickListener. Rows for folders with a null or empty item list
 * get no click handler, so tapping them does nothing.
 */
package com.jalviza.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalviza.R;
import com.jalviza.model.MediaFolder;
import com.jalviza.model.MediaItem;
import com.jalviza.view.PhotoSelectActivity;
import com.telvara.tatalib.util.ImageLoader;

import java.util.ArrayList;

public class DirListAdapter extends RecyclerView.Adapter {

    private ArrayList<MediaFolder> dirs;
    private PhotoSelectActivity activity;
    private OnDirClickListener itemListener;

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to it appear only after
     * a notify call such as the one in setDirs.
     */
    public DirListAdapter(PhotoSelectActivity activity, ArrayList<MediaFolder> dirs) {
        this.activity = activity;
        this.dirs = dirs;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the layout's own root size, which is why
        // DirViewHolder sets explicit MATCH_PARENT by WRAP_CONTENT params.
        return new DirViewHolder(View.inflate(activity, R.layout.item_dir_list, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        DirViewHolder viewHolder = (DirViewHolder) holder;
        final MediaFolder dir = dirs.get(position);
        final ArrayList<MediaItem> photos = dir.getImages();
        // A null or empty image list clears the cover, shows the name with a zero count and sets
        // no click listener.
        if (photos == null || photos.size() == 0) {
            viewHolder.cover.setImageDrawable(null);
            viewHolder.nameView.setText(dir.getName() + "  (0)");
            viewHolder.itemView.setOnClickListener(null);
            return;
        }
        MediaItem photo = photos.get(0);
        // The first item is always the cover; a folder's count and cover both come from the same
        // list.
        ImageLoader.loadFileCircle(activity, photo.getFile(), viewHolder.cover);
        viewHolder.nameView.setText(dir.getName() + "  (" + photos.size() + ")");
        // The handler captures the position from this bind and calls itemListener directly, so
        // setOnDirClickListener must be called before the first tap on a row.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemListener.onItemClick(v, position, dir);
            }
        });

    }

    public void setOnDirClickListener(OnDirClickListener listener) {
        this.itemListener = listener;
    }

    public void setDirs(ArrayList<MediaFolder> dirs) {
        // A null list is accepted here and yields zero rows.
        this.dirs = dirs;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dirs == null ? 0 : dirs.size();
    }

    /**
     * Looks up the cover and name views once per holder, so each bind only sets their content.
     */
    class DirViewHolder extends RecyclerView.ViewHolder {

        private View itemView;
        private ImageView cover;
        private TextView nameView;

        public DirViewHolder(View itemView) {
            super(itemView);
            // Gives each row full width and a height set by its content, replacing the params lost
            // by inflating without a parent.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            this.itemView = itemView;
            cover = (ImageView) itemView.findViewById(R.id.iv_cover);
            nameView = (TextView) itemView.findViewById(R.id.tv_dir_name);
        }
    }

    /**
     * Receives the view, its bound position and the folder for a tapped row.
     */
    public interface OnDirClickListener {

        void onItemClick(View v, int position, MediaFolder photoFolder);

    }

}
