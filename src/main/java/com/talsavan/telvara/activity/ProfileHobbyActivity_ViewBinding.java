/*
 * Connects ProfileHobbyActivity's annotated view fields to the views found by id in a given root
 * view, and clears them again. The constructor looks up six required views and casts each one to
 * its field type. unbind nulls the same six fields and drops the activity, so a second unbind
 * throws IllegalStateException.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.view.TitleView;
import com.talsavan.telvara.widget.MyToolBarWidget;

public class ProfileHobbyActivity_ViewBinding implements Unbinder {
    private ProfileHobbyActivity target;

    @UiThread
    public ProfileHobbyActivity_ViewBinding(ProfileHobbyActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with an error naming the field if the id is missing from
        // the layout or holds a different view type; addButton is not set here.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.my_toolbar, "field 'toolbar'", MyToolBarWidget.class);
        target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", TitleView.class);
        target.flNoData = Utils.findRequiredViewAsType(source, R.id.profile__hobby_no_data, "field 'flNoData'", FrameLayout.class);
        target.tvEmptyTip = Utils.findRequiredViewAsType(source, R.id.empty_placeholde_txt, "field 'tvEmptyTip'", TextView.class);
        target.lvContent = Utils.findRequiredViewAsType(source, R.id.profile_hobby_item_lv, "field 'lvContent'", RecyclerView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.profile_hobby_home_srl, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ProfileHobbyActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes the null check above reject any later call.
        this.target = null;

        target.toolbar = null;
        target.titleView = null;
        target.flNoData = null;
        target.tvEmptyTip = null;
        target.lvContent = null;
        target.swipeRefreshLayout = null;
    }
}
