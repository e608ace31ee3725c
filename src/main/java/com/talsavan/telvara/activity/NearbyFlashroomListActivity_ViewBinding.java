/*
 * Binds NearbyFlashroomListActivity's four required views from the inflated layout and clears them
 * again in unbind. No listeners are attached, so unbinding only nulls fields. A missing or
 * mistyped view makes the constructor throw, and a second unbind throws IllegalStateException.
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

public class NearbyFlashroomListActivity_ViewBinding implements Unbinder {
  private NearbyFlashroomListActivity target;

  @UiThread
  public NearbyFlashroomListActivity_ViewBinding(NearbyFlashroomListActivity target, View source) {
    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", TitleView2.class);
    target.discoveryLayout = Utils.findRequiredViewAsType(source, R.id.discovery_layout, "field 'discoveryLayout'", BaseSwipeRefreshLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.discovery_list_view, "field 'listView'", RecyclerViewBindTitle.class);
    target.fl_network = Utils.findRequiredViewAsType(source, R.id.fl_network, "field 'fl_network'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NearbyFlashroomListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // this.target is cleared before the activity's fields, so the null check above catches any
    // repeated call.
    this.target = null;

    target.titleView = null;
    target.discoveryLayout = null;
    target.listView = null;
    target.fl_network = null;
  }
}
