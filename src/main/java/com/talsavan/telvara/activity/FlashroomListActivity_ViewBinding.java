/*
 * Binds the title view, swipe layout, list view and network frame of FlashroomListActivity by id,
 * and clears them again on unbind.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.view.BaseSwipeRefreshLayout;
import com.talsavan.telvara.view.RecyclerViewBindTitle;
import com.talsavan.telvara.view.TitleView2;

public class FlashroomListActivity_ViewBinding implements Unbinder {
  private FlashroomListActivity target;

  @UiThread
  public FlashroomListActivity_ViewBinding(FlashroomListActivity target, View source) {
    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", TitleView2.class);
    target.discoveryLayout = Utils.findRequiredViewAsType(source, R.id.discovery_layout, "field 'discoveryLayout'", BaseSwipeRefreshLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.discovery_list_view, "field 'listView'", RecyclerViewBindTitle.class);
    target.fl_network = Utils.findRequiredViewAsType(source, R.id.fl_network, "field 'fl_network'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind finds target null and throws. The first call nulls target before clearing
    // the four fields, and these must match the ones set in the constructor.
    FlashroomListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.discoveryLayout = null;
    target.listView = null;
    target.fl_network = null;
  }
}
