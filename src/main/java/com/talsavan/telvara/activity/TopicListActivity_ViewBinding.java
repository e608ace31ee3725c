/*
 * Connects TopicListActivity's five view fields to views found by id in a source view, and sends
 * clicks on navi_icon to setBackListener through a DebouncingOnClickListener. unbind undoes both
 * steps, nulling the fields and detaching the click listener, and works only once.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.view.TitleView;

public class TopicListActivity_ViewBinding implements Unbinder {
  private TopicListActivity target;

  private View naviIconView;

  @UiThread
  public TopicListActivity_ViewBinding(final TopicListActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup requires a view with this id and type inside source; the quoted text names the
    // field in the error raised otherwise.
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.topic_list_coordinator, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.my_toolbar, "field 'toolbar'", Toolbar.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", TitleView.class);
    target.srl = Utils.findRequiredViewAsType(source, R.id.label_srl, "field 'srl'", SwipeRefreshLayout.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.label_rv, "field 'rv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.navi_icon, "method 'setBackListener'");
    // Kept so unbind can detach the click listener later.
    naviIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setBackListener();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    TopicListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any second unbind call fail the null check above with
    // IllegalStateException.
    this.target = null;

    target.coordinatorLayout = null;
    target.toolbar = null;
    target.titleView = null;
    target.srl = null;
    target.rv = null;

    naviIconView.setOnClickListener(null);
    naviIconView = null;
  }
}
