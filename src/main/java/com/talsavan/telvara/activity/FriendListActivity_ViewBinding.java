/*
 * Binds FriendListActivity's title bar and side-index list view from the given root view into the
 * activity's fields, and unbind releases them. The binding holds the activity until unbind clears
 * it, and a second unbind throws.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.widget.MyCustomTitleImgBtnWidget;
import com.telvara.tatalib.widget.SideIndexListView;

public class FriendListActivity_ViewBinding implements Unbinder {
  private FriendListActivity target;

  @UiThread
  public FriendListActivity_ViewBinding(FriendListActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted field description when the id is absent or the
    // view has another type.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titleBar'", MyCustomTitleImgBtnWidget.class);
    target.friendlistView = Utils.findRequiredViewAsType(source, R.id.friend_listview, "field 'friendlistView'", SideIndexListView.class);
  }

  @Override
  public void unbind() {
    FriendListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.friendlistView = null;
  }
}
