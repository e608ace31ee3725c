/*
 * Connects the five view fields of a flash-room row holder to the views in its layout, and can
 * clear them again. The constructor looks up each view by id under source and stores it on the
 * target. unbind drops the target and sets the fields to null, and it may be called only once.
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

public class FlashroomListAdapter$FlashroomItemHolder_ViewBinding implements Unbinder {
  private FlashroomListAdapter.FlashroomItemHolder target;

  @UiThread
  public FlashroomListAdapter$FlashroomItemHolder_ViewBinding(FlashroomListAdapter.FlashroomItemHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // quoted field name is used in that error message.
    target.flashroomIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'flashroomIcon'", ImageView.class);
    target.flashroomName = Utils.findRequiredViewAsType(source, R.id.tv_chat_name, "field 'flashroomName'", TextView.class);
    target.unreadNum = Utils.findRequiredViewAsType(source, R.id.tv_chat_msg_num, "field 'unreadNum'", TextView.class);
    target.moreLayout = Utils.findRequiredViewAsType(source, R.id.rl_more_layout, "field 'moreLayout'", RelativeLayout.class);
    target.moreIcon = Utils.findRequiredViewAsType(source, R.id.iv_more_icon, "field 'moreIcon'", ImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    FlashroomListAdapter.FlashroomItemHolder target = this.target;
    // A second unbind fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flashroomIcon = null;
    target.flashroomName = null;
    target.unreadNum = null;
    target.moreLayout = null;
    target.moreIcon = null;
  }
}
