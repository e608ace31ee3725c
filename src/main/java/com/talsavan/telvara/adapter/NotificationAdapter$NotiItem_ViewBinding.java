/*
 * Sets the five views of a notification row on NotificationAdapter.NotiItem: root layout, author
 * avatar, unread icon, author name and add time, each cast to its expected widget type. It clears
 * them again on unbind. A missing id or a wrong type fails during construction, with the field
 * name in the error. Unbinding twice throws IllegalStateException.
 */
package com.talsavan.telvara.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.talsavan.telvara.R;

public class NotificationAdapter$NotiItem_ViewBinding implements Unbinder {
  private NotificationAdapter.NotiItem target;

  @UiThread
  public NotificationAdapter$NotiItem_ViewBinding(NotificationAdapter.NotiItem target, View source
  ) {
    this.target = target;

    target.listItemLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.noti_center_list_root, "field 'listItemLayout'", RelativeLayout.class);
    target.authorAvatar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.author_avatar, "field 'authorAvatar'", ImageView.class);
    target.unreadIcon = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.unread_icon, "field 'unreadIcon'", ImageView.class);
    target.authorName = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.author_name, "field 'authorName'", TextView.class);
    target.addTime = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.add_time, "field 'addTime'", TextView.class);
  }

  @Override
  public void unbind() {
    NotificationAdapter.NotiItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields so that any later unbind call fails immediately.
    this.target = null;

    target.listItemLayout = null;
    target.authorAvatar = null;
    target.unreadIcon = null;
    target.authorName = null;
    target.addTime = null;
  }
}
