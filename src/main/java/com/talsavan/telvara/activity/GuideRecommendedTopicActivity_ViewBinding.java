/*
 * Binds GuideRecommendedTopicActivity's toolbar, title, list and follow_all button to its fields,
 * and sends clicks on follow_all to setBtnAddAll. Each lookup throws if the id is missing from
 * source or the view has another type. The clicked view is kept so unbind can detach its listener.
 * unbind clears every field it set and may run once only.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.widget.MyToolBarWidget;

public class GuideRecommendedTopicActivity_ViewBinding implements Unbinder {
  private GuideRecommendedTopicActivity target;

  /**
   * Kept only so unbind can remove the click listener set in the constructor.
   */
  private View viewFollowAll;

  @UiThread
  public GuideRecommendedTopicActivity_ViewBinding(final GuideRecommendedTopicActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.my_toolbar, "field 'toolbar'", MyToolBarWidget.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.guide_main_title, "field 'tvTitle'", TextView.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.guide_rv, "field 'rv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.follow_all, "field 'btnNext' and method 'setBtnAddAll'");
    target.btnNext = Utils.castView(view, R.id.follow_all, "field 'btnNext'", Button.class);
    viewFollowAll = view;
    // DebouncingOnClickListener ignores clicks that follow the previous one too closely, so a
    // quick double tap normally reaches setBtnAddAll once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setBtnAddAll();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GuideRecommendedTopicActivity target = this.target;
    // The first call nulls target, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tvTitle = null;
    target.rv = null;
    target.btnNext = null;

    viewFollowAll.setOnClickListener(null);
    viewFollowAll = null;
  }
}
