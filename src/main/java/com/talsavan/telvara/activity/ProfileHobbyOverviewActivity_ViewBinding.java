/*
 * Connects ProfileHobbyOverviewActivity's toolbar, refresh layout and list fields to views found
 * by id in a root view, and clears them on unbind.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.widget.MyToolBarWidget;

public class ProfileHobbyOverviewActivity_ViewBinding implements Unbinder {
    private ProfileHobbyOverviewActivity target;

    @UiThread
    public ProfileHobbyOverviewActivity_ViewBinding(ProfileHobbyOverviewActivity target, View source) {
        this.target = target;

        // Each lookup fails with an error naming the field if its id is missing from the layout or
        // holds another view type.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.my_toolbar, "field 'toolbar'", MyToolBarWidget.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.profile_swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.profileLv = Utils.findRequiredViewAsType(source, R.id.profile_lv, "field 'profileLv'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ProfileHobbyOverviewActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target before clearing the fields means a second unbind hits the check above and
        // throws.
        this.target = null;

        target.toolbar = null;
        target.swipeRefreshLayout = null;
        target.profileLv = null;
    }
}
