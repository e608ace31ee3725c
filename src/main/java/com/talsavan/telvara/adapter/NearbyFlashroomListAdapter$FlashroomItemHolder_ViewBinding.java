/*
 * Links a NearbyFlashroomListAdapter.FlashroomItemHolder to the five views of a flash room row by
 * id, and clears them again on unbind. Each lookup fails at once, with the quoted field name, if a
 * view is missing or has another type. unbind may run once per binding and throws on a second
 * call.
 */
package com.talsavan.telvara.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;

public class NearbyFlashroomListAdapter$FlashroomItemHolder_ViewBinding implements Unbinder {
  private NearbyFlashroomListAdapter.FlashroomItemHolder target;

  @UiThread
  public NearbyFlashroomListAdapter$FlashroomItemHolder_ViewBinding(NearbyFlashroomListAdapter.FlashroomItemHolder target,
      View source) {
    this.target = target;

    target.flashroomIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'flashroomIcon'", ImageView.class);
    target.flashroomName = Utils.findRequiredViewAsType(source, R.id.tv_chat_name, "field 'flashroomName'", TextView.class);
    target.unreadNum = Utils.findRequiredViewAsType(source, R.id.tv_chat_msg_num, "field 'unreadNum'", TextView.class);
    target.moreLayout = Utils.findRequiredViewAsType(source, R.id.rl_more_layout, "field 'moreLayout'", RelativeLayout.class);
    target.moreIcon = Utils.findRequiredViewAsType(source, R.id.iv_more_icon, "field 'moreIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NearbyFlashroomListAdapter.FlashroomItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a repeated unbind hits the check above instead
    // of nulling the fields again.
    this.target = null;

    target.flashroomIcon = null;
    target.flashroomName = null;
    target.unreadNum = null;
    target.moreLayout = null;
    target.moreIcon = null;
  }
}
