/*
 * Wires ProfileHobbyFragment's view fields and its attended-item click to the inflated layout, and
 * undoes both in unbind. The constructor looks up each view by id and assigns it straight into the
 * fragment's package-visible fields; unbind nulls them again and may run only once.
 */
package com.talsavan.telvara.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;

public class ProfileHobbyFragment_ViewBinding implements Unbinder {
    private ProfileHobbyFragment target;

    private View attendedItemView;

    @UiThread
    public ProfileHobbyFragment_ViewBinding(final ProfileHobbyFragment target, View source) {
        this.target = target;

        View view;
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.profile_swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.profileLv = Utils.findRequiredViewAsType(source, R.id.profile_lv, "field 'profileLv'", RecyclerView.class);
        // Required lookups fail with an exception when an id is missing or the view has the wrong
        // type.
        view = Utils.findRequiredView(source, R.id.profile_topic_overview_item_rl, "field 'attendedItem' and method 'setAttendedPostsListener'");
        target.attendedItem = Utils.castView(view, R.id.profile_topic_overview_item_rl, "field 'attendedItem'", ViewGroup.class);
        // Kept here because unbind nulls target.attendedItem before it removes the click listener
        // from this view.
        attendedItemView = view;
        // The debouncing listener drops rapid repeat clicks before calling the fragment.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setAttendedPostsListener();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ProfileHobbyFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.swipeRefreshLayout = null;
        target.profileLv = null;
        target.attendedItem = null;

        attendedItemView.setOnClickListener(null);
        attendedItemView = null;

    }
}
