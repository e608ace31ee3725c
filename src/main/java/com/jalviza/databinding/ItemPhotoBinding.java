/*
 * Holds the views of one photo cell and a single photo variable, and loads that photo's file into
 * the cover when bindings run. setPhoto sets bit 0x1 and invalidateAll sets bit 0x2; each
 * schedules a rebind. executeBindings takes and clears the flags under a lock and, when either bit
 * is set, hands the file, or null when no photo is set, to ImageLoader.loadImage.
 */
package com.jalviza.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalviza.R;
import com.jalviza.model.MediaItem;
import com.jalviza.util.ImageLoader;

import java.io.File;

public class ItemPhotoBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    @NonNull
    public final ImageView ivCheck;
    @NonNull
    public final ImageView ivCover;
    @NonNull
    public final ImageView ivNotClick;
    @Nullable
    private MediaItem photo;
    /**
     * Bit 0x1 means the photo changed and bit 0x2 a full invalidate; the initial -1 has both set.
     */
    private long dirtyFlags = -1L;
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final TextView tvTime;

    static {
        // ivCover has no entry here; mapBindings finds it as slot 1 through its binding tag, which
        // the constructor then clears.
        sViewsWithIds.put(R.id.iv_check, 2);
        sViewsWithIds.put(R.id.tv_time, 3);
        sViewsWithIds.put(R.id.iv_not_click, 4);
    }

    public ItemPhotoBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Five slots: root at 0, cover at 1, and the three mapped views at 2 to 4.
        Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.ivCheck = (ImageView) bindings[2];
        this.ivCover = (ImageView) bindings[1];
        this.ivCover.setTag(null);
        this.ivNotClick = (ImageView) bindings[4];
        this.rootView = (RelativeLayout) bindings[0];
        this.rootView.setTag(null);
        this.tvTime = (TextView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Replaces the flags with the invalidate bit alone; both 0x1 and 0x2 lead to a reload.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    public void setPhoto(@Nullable MediaItem photo) {
        this.photo = photo;
        synchronized (this) {
            // ORed in under the lock so a pending invalidate bit is kept.
            dirtyFlags |= 0x1L;
        }
        // Notifies property-change observers before scheduling the rebind.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        MediaItem photo = this.photo;
        File photoFile = null;

        // Masking with 0x3 covers both bits: flags 0x1 after setPhoto give 1 and the cover
        // reloads, while flags 0 skip it.
        if ((dirtyFlags & 0x3L) != 0) {

            if (photo != null) {
                // read photo.file
                photoFile = photo.getFile();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Runs even when photo is null, passing a null file to the loader.
            ImageLoader.loadImage(this.ivCover, photoFile);
        }
    }

    @NonNull
    public static ItemPhotoBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The tag marks a root inflated from this layout; any other view fails with its tag in the
        // message.
        if (!"layout/item_photo_0".equals(view.getTag()))
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        return new ItemPhotoBinding(bindingComponent, view);
    }

}
