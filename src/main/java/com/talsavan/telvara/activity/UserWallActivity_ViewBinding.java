/*
 * Assigns UserWallActivity's refresh layout, list, title bar and title view fields from views
 * found by id in a source view. unbind sets them back to null and works only once.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.view.TitleView;
import com.talsavan.telvara.widget.MyToolBarWidget;

public class UserWallActivity_ViewBinding implements Unbinder {
  private UserWallActivity target;

  @UiThread
  public UserWallActivity_ViewBinding(UserWallActivity target, View source) {
    this.target = target;

    // Each lookup requires a view with this id and type inside source; otherwise the quoted field
    // name appears in the error.
    target.userWallRefreshLayout = Utils.findRequiredViewAsType(source, R.id.user_wall_refresh_layout, "field 'userWallRefreshLayout'", SwipeRefreshLayout.class);
    target.userWallView = Utils.findRequiredViewAsType(source, R.id.user_wall_view, "field 'userWallView'", RecyclerView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", MyToolBarWidget.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", TitleView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    UserWallActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields means a second unbind fails the check above with
    // IllegalStateException.
    this.target = null;

    target.userWallRefreshLayout = null;
    target.userWallView = null;
    target.titleBar = null;
    target.titleView = null;
  }
}
