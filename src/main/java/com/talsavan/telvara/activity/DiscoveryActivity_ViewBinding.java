/*
 * Butter Knife binding for DiscoveryActivity. It stores the title bar, the swipe-refresh layout
 * and the list view in the activity's fields, and unbind nulls them. A missing id or a mismatched
 * view class makes the constructor throw.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.view.BaseSwipeRefreshLayout;
import com.talsavan.telvara.widget.MyCustomTitleImgBtnWidget;

public class DiscoveryActivity_ViewBinding implements Unbinder {
  private DiscoveryActivity target;

  @UiThread
  public DiscoveryActivity_ViewBinding(DiscoveryActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", MyCustomTitleImgBtnWidget.class);
    target.discoveryLayout = Utils.findRequiredViewAsType(source, R.id.discovery_layout, "field 'discoveryLayout'", BaseSwipeRefreshLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.discovery_list_view, "field 'listView'", ListView.class);
  }

  @Override
  public void unbind() {
    DiscoveryActivity target = this.target;
    // The guard makes a second unbind throw, since target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.discoveryLayout = null;
    target.listView = null;
  }
}
