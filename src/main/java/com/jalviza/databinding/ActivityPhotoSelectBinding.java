/*
 * Holds typed references to the views of the photo selection layout: header controls, the photo
 * and folder lists, a progress bar and the bottom bar. mapBindings fills a 15-slot array from the
 * root once, and the constructor casts each slot to its field. The binding has no variables, so
 * executeBindings only resets the dirty flags. The static bind checks the root's tag first and
 * refuses a view from any other layout.
 */
package com.jalviza.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalviza.R;

public class ActivityPhotoSelectBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * All bits set at start, so hasPendingBindings is true before the first execution clears it.
     */
    private long dirtyFlags = -1L;

    @NonNull
    public final ImageView ivCheck;
    @NonNull
    public final ImageView ivClose;
    @NonNull
    public final ImageView ivDown;
    @NonNull
    public final LinearLayout llFinish;
    @NonNull
    public final LinearLayout llRaw;
    @NonNull
    public final ProgressBar pbProgress;
    @NonNull
    public final RelativeLayout rlBottom;
    @NonNull
    public final RelativeLayout rlContent;
    @NonNull
    public final RelativeLayout rlDown;
    @NonNull
    public final RecyclerView rvDir;
    @NonNull
    public final RecyclerView rvPhoto;
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final TextView tvCheckNum;
    @NonNull
    public final TextView tvPreview;
    @NonNull
    public final TextView tvTitle;

    static {
        // Slot numbers for each view id; the constructor reads the same numbers. The id pb_pro
        // fills slot 8, which becomes pbProgress. Slot 0 stays for the root, and the size 15
        // passed to mapBindings must exceed the largest slot, 14.
        sViewsWithIds.put(R.id.iv_close, 1);
        sViewsWithIds.put(R.id.rl_down, 2);
        sViewsWithIds.put(R.id.tv_title, 3);
        sViewsWithIds.put(R.id.iv_down, 4);
        sViewsWithIds.put(R.id.rl_content, 5);
        sViewsWithIds.put(R.id.rv_photo, 6);
        sViewsWithIds.put(R.id.rv_dir, 7);
        sViewsWithIds.put(R.id.pb_pro, 8);
        sViewsWithIds.put(R.id.rl_bottom, 9);
        sViewsWithIds.put(R.id.tv_preview, 10);
        sViewsWithIds.put(R.id.ll_raw, 11);
        sViewsWithIds.put(R.id.iv_check, 12);
        sViewsWithIds.put(R.id.ll_finish, 13);
        sViewsWithIds.put(R.id.tv_check_num, 14);
    }

    public ActivityPhotoSelectBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Each view is found once here; the public fields are final and never looked up again.
        Object[] bindings = mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds);
        this.ivCheck = (ImageView) bindings[12];
        this.ivClose = (ImageView) bindings[1];
        this.ivDown = (ImageView) bindings[4];
        this.llFinish = (LinearLayout) bindings[13];
        this.llRaw = (LinearLayout) bindings[11];
        this.rootView = (RelativeLayout) bindings[0];
        // Removes the layout tag from the root; setRootTag below then stores this binding on it so
        // it can be looked up from the view.
        this.rootView.setTag(null);
        this.pbProgress = (ProgressBar) bindings[8];
        this.rlBottom = (RelativeLayout) bindings[9];
        this.rlContent = (RelativeLayout) bindings[5];
        this.rlDown = (RelativeLayout) bindings[2];
        this.rvDir = (RecyclerView) bindings[7];
        this.rvPhoto = (RecyclerView) bindings[6];
        this.tvCheckNum = (TextView) bindings[14];
        this.tvPreview = (TextView) bindings[10];
        this.tvTitle = (TextView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets the one flag bit and asks for a rebind, which leads to executeBindings.
     */
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True while any bit is set, including the initial all-bits value.
            return dirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        // Takes and clears the flags inside the same lock used by invalidateAll, so no invalidate
        // is lost between the read and the reset.
        synchronized (this) {
            long dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @NonNull
    public static ActivityPhotoSelectBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A root inflated from this layout carries this tag; any other tag raises a
        // RuntimeException naming it.
        if (!"layout/activity_photo_select_0".equals(view.getTag()))
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());

        return new ActivityPhotoSelectBinding(bindingComponent, view);
    }

}
