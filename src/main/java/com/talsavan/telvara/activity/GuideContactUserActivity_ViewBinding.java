/*
 * Fills GuideContactUserActivity's view fields from a source view by id and wires the follow_all
 * button to setBtnAddAll through a debouncing click listener. unbind nulls those fields and
 * detaches the listener. A second unbind throws IllegalStateException, because the first call
 * already cleared target.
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

public class GuideContactUserActivity_ViewBinding implements Unbinder {
  private GuideContactUserActivity target;

  /**
   * The follow_all view, kept apart from target.btnAddAll so its listener can still be removed
   * after the target's fields are cleared.
   */
  private View addAllView;

  @UiThread
  public GuideContactUserActivity_ViewBinding(GuideContactUserActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.my_toolbar, "field 'toolbar'", MyToolBarWidget.class);
    target.followContactTitle = Utils.findRequiredViewAsType(source, R.id.guide_main_title, "field 'followContactTitle'", TextView.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.guide_rv, "field 'rv'", RecyclerView.class);
    // Required lookup: a layout without follow_all makes binding fail, and the error names both
    // the field and the click method.
    View view = Utils.findRequiredView(source, R.id.follow_all, "field 'btnAddAll' and method 'setBtnAddAll'");
    target.btnAddAll = Utils.castView(view, R.id.follow_all, "field 'btnAddAll'", Button.class);
    addAllView = view;
    // The debouncing listener keeps a fast double tap from calling setBtnAddAll twice, which would
    // otherwise send the bulk request twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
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
    GuideContactUserActivity target = this.target;
    // Throws on a second unbind instead of touching fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.followContactTitle = null;
    target.rv = null;
    target.btnAddAll = null;
    target.loadingView = null;
    target.tvAllSentTip = null;
    target.followContactBottomLayout = null;

    // Detaching the listener releases the activity that it captured.
    addAllView.setOnClickListener(null);
    addAllView = null;
  }
}
