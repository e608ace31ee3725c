/*
 * Binds the fragment's refresh layout and its list of trends, and clears both on unbind. Both ids
 * are required.
 */
package com.talsavan.telvara.fragment;

import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;

public class FriendTrendsFrag_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; unbind checks for null to reject a second call.
   */
  private FriendTrendsFrag target;

  @UiThread
  public FriendTrendsFrag_ViewBinding(FriendTrendsFrag target, View source) {
    this.target = target;

    // The refresh layout's id is refresh_layout, but the list's id is friend_trends_view, not a
    // name based on trendsList.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.trendsList = Utils.findRequiredViewAsType(source, R.id.friend_trends_view, "field 'trendsList'", ListView.class);
  }

  @Override
  public void unbind() {
    FriendTrendsFrag target = this.target;
    // A second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.trendsList = null;
  }
}
