package com.talsavan.telvara.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.talsavan.telvara.R;

/**
 * Fills the FlashroomHolder fields from the row view. All six views are required and must match
 * the field types, or binding throws with the field's name in the message.
 */
public class DiscoveryAdapter$FlashroomHolder$$ViewBinder<T extends DiscoveryAdapter.FlashroomHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_flash_room_item, "field 'flashroomItem'");
    target.flashroomItem = finder.castView(view, R.id.ll_flash_room_item, "field 'flashroomItem'");
    view = finder.findRequiredView(source, R.id.iv_icon, "field 'flashroomIcon'");
    target.flashroomIcon = finder.castView(view, R.id.iv_icon, "field 'flashroomIcon'");
    view = finder.findRequiredView(source, R.id.tv_chat_name, "field 'flashroomName'");
    target.flashroomName = finder.castView(view, R.id.tv_chat_name, "field 'flashroomName'");
    view = finder.findRequiredView(source, R.id.tv_chat_msg_num, "field 'unreadNum'");
    target.unreadNum = finder.castView(view, R.id.tv_chat_msg_num, "field 'unreadNum'");
    view = finder.findRequiredView(source, R.id.rl_more_layout, "field 'moreLayout'");
    target.moreLayout = finder.castView(view, R.id.rl_more_layout, "field 'moreLayout'");
    view = finder.findRequiredView(source, R.id.iv_more_icon, "field 'moreIcon'");
    target.moreIcon = finder.castView(view, R.id.iv_more_icon, "field 'moreIcon'");
  }

  /**
   * Clears all six view references held by the holder.
   */
  @Override public void unbind(T target) {
    target.flashroomItem = null;
    target.flashroomIcon = null;
    target.flashroomName = null;
    target.unreadNum = null;
    target.moreLayout = null;
    target.moreIcon = null;
  }
}
