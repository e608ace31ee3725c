/*
 * Fills ItemViewHolder's seven view fields from the row view by id when constructed, and sets them
 * back to null in unbind.
 */
package com.talsavan.telvara.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;

public class ChatListAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private ChatListAdapter.ItemViewHolder target;

  @UiThread
  public ChatListAdapter$ItemViewHolder_ViewBinding(ChatListAdapter.ItemViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view has a different type, naming the field
    // in the message.
    target.userAvatar = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'userAvatar'", ImageView.class);
    target.unreadNum = Utils.findRequiredViewAsType(source, R.id.unread_num, "field 'unreadNum'", TextView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TextView.class);
    target.alarmOff = Utils.findRequiredViewAsType(source, R.id.alarm_off, "field 'alarmOff'", ImageView.class);
    target.lastMsg = Utils.findRequiredViewAsType(source, R.id.last_msg, "field 'lastMsg'", TextView.class);
    target.lastTime = Utils.findRequiredViewAsType(source, R.id.last_time, "field 'lastTime'", TextView.class);
    // sepLine is looked up without a type check, as a plain View.
    target.sepLine = Utils.findRequiredView(source, R.id.sep_line, "field 'sepLine'");
  }

  @Override
  public void unbind() {
    ChatListAdapter.ItemViewHolder target = this.target;
    // Unbinding twice throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so this binding no longer references the holder.
    this.target = null;

    target.userAvatar = null;
    target.unreadNum = null;
    target.userName = null;
    target.alarmOff = null;
    target.lastMsg = null;
    target.lastTime = null;
    target.sepLine = null;
  }
}
