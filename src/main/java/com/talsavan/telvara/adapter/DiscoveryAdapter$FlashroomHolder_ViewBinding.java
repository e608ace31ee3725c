/*
 * Butter Knife binding for DiscoveryAdapter.FlashroomHolder. It fills the holder's six widget
 * fields from one row view by id, and unbind clears them again, once per instance.
 */
package com.talsavan.telvara.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;

/**
 * Fills the FlashroomHolder fields from the row view. All six views are required and must match
 * the field types, or binding throws with the field's name in the message.
 */
public class DiscoveryAdapter$FlashroomHolder_ViewBinding implements Unbinder {
  /**
   * Null after unbind; a later unbind call sees it and throws.
   */
  private DiscoveryAdapter.FlashroomHolder target;

  @UiThread
  public DiscoveryAdapter$FlashroomHolder_ViewBinding(DiscoveryAdapter.FlashroomHolder target, View source) {
    this.target = target;

    // ll_flash_room_item must be a LinearLayout in the row, or the cast throws.
    target.flashroomItem = Utils.findRequiredViewAsType(source, R.id.ll_flash_room_item, "field 'flashroomItem'", LinearLayout.class);
    target.flashroomIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'flashroomIcon'", ImageView.class);
    target.flashroomName = Utils.findRequiredViewAsType(source, R.id.tv_chat_name, "field 'flashroomName'", TextView.class);
    target.unreadNum = Utils.findRequiredViewAsType(source, R.id.tv_chat_msg_num, "field 'unreadNum'", TextView.class);
    // rl_more_layout must be a RelativeLayout; the quoted name appears in the exception if the
    // lookup fails.
    target.moreLayout = Utils.findRequiredViewAsType(source, R.id.rl_more_layout, "field 'moreLayout'", RelativeLayout.class);
    target.moreIcon = Utils.findRequiredViewAsType(source, R.id.iv_more_icon, "field 'moreIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Checking for null before clearing makes a repeated unbind fail loudly rather than pass
    // silently.
    DiscoveryAdapter.FlashroomHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The holder keeps no view references after this and must not be used for drawing.
    target.flashroomItem = null;
    target.flashroomIcon = null;
    target.flashroomName = null;
    target.unreadNum = null;
    target.moreLayout = null;
    target.moreIcon = null;
  }
}
