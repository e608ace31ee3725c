/*
 * Connects the activity's @BindView fields to views in the inflated layout and clears them again.
 * The constructor sets each field once, and unbind nulls them all.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.view.TitleView;
import com.talsavan.telvara.widget.MyToolBarWidget;

public class HotAudioListActivity_ViewBinding implements Unbinder {
    private HotAudioListActivity target;

    @UiThread
    public HotAudioListActivity_ViewBinding(HotAudioListActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.my_toolbar, "field 'toolbar'", MyToolBarWidget.class);
        target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", TitleView.class);
        target.rvComLike = Utils.findRequiredViewAsType(source, R.id.profile_like_topic_home_lv, "field 'rvComLike'", RecyclerView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.profile_comment_like_srl, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.flEmptyLayout = Utils.findRequiredViewAsType(source, R.id.profile_comment_like_no_data_fl, "field 'flEmptyLayout'", FrameLayout.class);
        target.tvEmptyTip = Utils.findRequiredViewAsType(source, R.id.empty_placeholde_txt, "field 'tvEmptyTip'", TextView.class);
        target.btnEmpty = Utils.findRequiredViewAsType(source, R.id.empty_placeholde_btn, "field 'btnEmpty'", Button.class);
        target.ivCardPlaceholder = Utils.findRequiredViewAsType(source, R.id.profile_comment_like_card_placeholder, "field 'ivCardPlaceholder'", ImageView.class);
    }

    @Override
    public void unbind() {
        HotAudioListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.titleView = null;
        target.rvComLike = null;
        target.swipeRefreshLayout = null;
        target.flEmptyLayout = null;
        target.tvEmptyTip = null;
        target.btnEmpty = null;
        target.ivCardPlaceholder = null;
    }
}
