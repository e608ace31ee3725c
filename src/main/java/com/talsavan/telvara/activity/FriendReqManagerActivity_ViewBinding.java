/*
 * Assigns the four view fields of a FriendReqManagerActivity from its inflated layout and clears
 * them again. The constructor looks up each id in source, checks that the view is of the expected
 * class, and stores it on target. unbind nulls the fields and drops target, so the activity's
 * views are no longer held through this object.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.widget.MyToolBarWidget;

public class FriendReqManagerActivity_ViewBinding implements Unbinder {
  private FriendReqManagerActivity target;

  @UiThread
  public FriendReqManagerActivity_ViewBinding(FriendReqManagerActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", MyToolBarWidget.class);
    target.reqList = Utils.findRequiredViewAsType(source, R.id.friend_req_listview, "field 'reqList'", RecyclerView.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", LinearLayout.class);
    target.infoText = Utils.findRequiredViewAsType(source, R.id.empty_placeholde_txt, "field 'infoText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendReqManagerActivity target = this.target;
    // Guards against a repeated unbind: after the first call target is null, so a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.reqList = null;
    target.emptyLayout = null;
    target.infoText = null;
  }
}
