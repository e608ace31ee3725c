/*
 * Binds ProfilePostsFragment's swipe layout, topic list and empty-state views to the inflated
 * layout by id, and clears those fields in unbind. It attaches no click listeners, so unbind only
 * nulls fields.
 */
package com.talsavan.telvara.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;

public class ProfilePostsFragment_ViewBinding implements Unbinder {
    private ProfilePostsFragment target;

    @UiThread
    public ProfilePostsFragment_ViewBinding(final ProfilePostsFragment target, View source) {
        this.target = target;

        // Every lookup is required: a missing id, or a view of another type, stops binding with an
        // exception.
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.profile_swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        // rvTopic is bound to the same profile_lv id that the hobby fragment's list uses.
        target.rvTopic = Utils.findRequiredViewAsType(source, R.id.profile_lv, "field 'rvTopic'", RecyclerView.class);
        target.flEmpty = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'flEmpty'", ViewGroup.class);
        target.btnEmpty = Utils.findRequiredViewAsType(source, R.id.empty_placeholde_btn, "field 'btnEmpty'", Button.class);
        target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.empty_placeholde_txt, "field 'tvEmpty'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ProfilePostsFragment target = this.target;
        // A second unbind call finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.swipeRefreshLayout = null;
        target.rvTopic = null;
        target.flEmpty = null;
        target.btnEmpty = null;
        target.tvEmpty = null;

    }
}
