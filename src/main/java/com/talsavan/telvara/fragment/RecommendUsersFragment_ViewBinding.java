/*
 * Binds RecommendUsersFragment's refresh layout, recycler view, empty view and empty-text label by
 * id, and clears the same four fields in unbind, which throws if called twice.
 */
package com.talsavan.telvara.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;

public class RecommendUsersFragment_ViewBinding implements Unbinder {
    private RecommendUsersFragment target;

    @UiThread
    public RecommendUsersFragment_ViewBinding(RecommendUsersFragment target, View source) {
        this.target = target;

        // Required lookups throw when an id is missing or the view has another type, so the
        // fragment's layout must contain all four ids.
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srl, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.maybe_known_rv, "field 'recyclerView'", RecyclerView.class);
        // viewEmpty is fetched with findRequiredView and no cast, since the field is a plain View.
        target.viewEmpty = Utils.findRequiredView(source, R.id.empty_layout, "field 'viewEmpty'");
        target.tvEmptyDes = Utils.findRequiredViewAsType(source, R.id.empty_placeholde_txt, "field 'tvEmptyDes'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RecommendUsersFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.swipeRefreshLayout = null;
        target.recyclerView = null;
        target.viewEmpty = null;
        target.tvEmptyDes = null;

    }
}
