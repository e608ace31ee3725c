/*
 * Butter Knife binding for ContentListActivity. The constructor looks up five views under the
 * given root and stores them in the activity's fields, and unbind clears those fields again.
 * findRequiredViewAsType throws if an id is missing or the view is of another class, so the layout
 * must hold every id with a matching type. No listeners are attached here.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.view.BaseSwipeRefreshLayout;
import com.talsavan.telvara.widget.MyTabTitlebarWidget;

public class ContentListActivity_ViewBinding implements Unbinder {
  private ContentListActivity target;

  @UiThread
  public ContentListActivity_ViewBinding(ContentListActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", MyTabTitlebarWidget.class);
    target.leftTab = Utils.findRequiredViewAsType(source, R.id.left_tab_view, "field 'leftTab'", FrameLayout.class);
    target.rightTab = Utils.findRequiredViewAsType(source, R.id.right_tab_view, "field 'rightTab'", FrameLayout.class);
    target.discoveryLayout = Utils.findRequiredViewAsType(source, R.id.discovery_layout, "field 'discoveryLayout'", BaseSwipeRefreshLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.discovery_list_view, "field 'listView'", ListView.class);
  }

  @Override
  public void unbind() {
    ContentListActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.leftTab = null;
    target.rightTab = null;
    target.discoveryLayout = null;
    target.listView = null;
  }
}
