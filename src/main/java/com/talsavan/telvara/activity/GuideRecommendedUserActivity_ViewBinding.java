/*
 * Binds GuideRecommendedUserActivity's seven view fields to its layout and forwards clicks on
 * follow_all to setBtnAddAll. Each lookup throws if the id is missing or the view has another
 * type, so the layout must contain all seven views. The follow_all view is kept in a field so
 * unbind can detach its listener.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.view.LoadingView;
import com.talsavan.telvara.widget.MyToolBarWidget;

public class GuideRecommendedUserActivity_ViewBinding implements Unbinder {
  private GuideRecommendedUserActivity target;

  /**
   * Held only for unbind, which removes its click listener.
   */
  private View viewFollowAll;

  @UiThread
  public GuideRecommendedUserActivity_ViewBinding(final GuideRecommendedUserActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.my_toolbar, "field 'toolbar'", MyToolBarWidget.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.guide_main_title, "field 'tvTitle'", TextView.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.guide_rv, "field 'rv'", RecyclerView.class);
    // Looked up once as a plain View, then cast for the field, so the same view backs both
    // btnFollowAll and the click handler.
    view = Utils.findRequiredView(source, R.id.follow_all, "field 'btnFollowAll' and method 'setBtnAddAll'");
    target.btnFollowAll = Utils.castView(view, R.id.follow_all, "field 'btnFollowAll'", Button.class);
    viewFollowAll = view;
    // The debouncing listener ignores clicks that follow the previous one too closely, so a double
    // tap normally runs setBtnAddAll once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setBtnAddAll();
      }
    });
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.guide_loading_view, "field 'loadingView'", LoadingView.class);
    target.tvAllSentTip = Utils.findRequiredViewAsType(source, R.id.guide_follow_all_sent_tip, "field 'tvAllSentTip'", TextView.class);
    target.followContactBottomLayout = Utils.findRequiredViewAsType(source, R.id.guide_bottom, "field 'followContactBottomLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuideRecommendedUserActivity target = this.target;
    // The first call nulls target, so calling unbind twice throws here instead of touching views
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tvTitle = null;
    target.rv = null;
    target.btnFollowAll = null;
    target.loadingView = null;
    target.tvAllSentTip = null;
    target.followContactBottomLayout = null;

    // Clearing the listener drops the anonymous class, which holds target.
    viewFollowAll.setOnClickListener(null);
    viewFollowAll = null;
  }
}
