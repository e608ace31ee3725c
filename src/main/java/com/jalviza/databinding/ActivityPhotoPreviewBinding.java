/*
 * Holds typed references to the views of the photo preview layout, found once by mapBindings from
 * the inflated root. The binding has no variables, so executeBindings only clears its dirty flags
 * and never updates a view. The static bind accepts a view only when its tag names this layout,
 * and throws otherwise.
 */
package com.jalviza.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalviza.R;

public class ActivityPhotoPreviewBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Starts with all bits set, so hasPendingBindings reports true until the first executeBindings
     * clears it.
     */
    private long dirtyFlags = -1L;

    @NonNull
    public final ImageView ivCheck;
    @NonNull
    public final ImageView ivClose;
    @NonNull
    public final ImageView ivRawCheck;
    @NonNull
    public final LinearLayout llFinish;
    @NonNull
    public final LinearLayout llRaw;
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final TextView tvCheckNum;
    @NonNull
    public final TextView tvIndex;
    @NonNull
    public final ViewPager vpPreview;

    static {
        // Maps each view id to its slot in the array returned by mapBindings; slot 0 is the root,
        // and the count of 9 passed below must exceed the largest slot, 8.
        sViewsWithIds.put(R.id.vp_preview, 1);
        sViewsWithIds.put(R.id.iv_close, 2);
        sViewsWithIds.put(R.id.tv_index, 3);
        sViewsWithIds.put(R.id.iv_check, 4);
        sViewsWithIds.put(R.id.ll_raw, 5);
        sViewsWithIds.put(R.id.iv_raw_check, 6);
        sViewsWithIds.put(R.id.ll_finish, 7);
        sViewsWithIds.put(R.id.tv_check_num, 8);
    }

    public ActivityPhotoPreviewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The field assignments that follow read these slots, so a slot number here and its cast
        // there must name the same view.
        Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.ivCheck = (ImageView) bindings[4];
        this.ivClose = (ImageView) bindings[2];
        this.ivRawCheck = (ImageView) bindings[6];
        this.llFinish = (LinearLayout) bindings[7];
        this.llRaw = (LinearLayout) bindings[5];
        this.rootView = (RelativeLayout) bindings[0];
        // Clears the layout tag from the root; setRootTag then attaches this binding to the root
        // so it can be retrieved from the view later.
        this.rootView.setTag(null);
        this.tvCheckNum = (TextView) bindings[8];
        this.tvIndex = (TextView) bindings[3];
        this.vpPreview = (ViewPager) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Marks the single flag bit and schedules a rebind, which ends in executeBindings.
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
            // Any set bit counts as pending, including the initial -1.
            return dirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        // Reads and clears the flags under the lock that invalidateAll also holds, so a concurrent
        // invalidate is either seen here or left pending.
        synchronized (this) {
            long dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @NonNull
    public static ActivityPhotoPreviewBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The expected tag marks a root inflated from this layout; any other view fails with its
        // actual tag in the message.
        if (!"layout/activity_photo_preview_0".equals(view.getTag()))
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());

        return new ActivityPhotoPreviewBinding(bindingComponent, view);
    }

}
