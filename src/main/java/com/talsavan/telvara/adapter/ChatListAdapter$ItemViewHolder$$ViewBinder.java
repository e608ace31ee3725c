package com.talsavan.telvara.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talsavan.telvara.R;

public class ChatListAdapter$ItemViewHolder$$ViewBinder<T extends ChatListAdapter.ItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.user_avatar, "field 'userAvatar'");
    target.userAvatar = finder.castView(view, R.id.user_avatar, "field 'userAvatar'");
    view = finder.findRequiredView(source, R.id.unread_num, "field 'unreadNum'");
    target.unreadNum = finder.castView(view, R.id.unread_num, "field 'unreadNum'");
    view = finder.findRequiredView(source, R.id.user_name, "field 'userName'");
    target.userName = finder.castView(view, R.id.user_name, "field 'userName'");
    view = finder.findRequiredView(source, R.id.alarm_off, "field 'alarmOff'");
    target.alarmOff = finder.castView(view, R.id.alarm_off, "field 'alarmOff'");
    view = finder.findRequiredView(source, R.id.last_msg, "field 'lastMsg'");
    target.lastMsg = finder.castView(view, R.id.last_msg, "field 'lastMsg'");
    view = finder.findRequiredView(source, R.id.last_time, "field 'lastTime'");
    target.lastTime = finder.castView(view, R.id.last_time, "field 'lastTime'");
    view = finder.findRequiredView(source, R.id.sep_line, "field 'sepLine'");
    target.sepLine = view;
  }

  @Override public void unbind(T target) {
    target.userAvatar = null;
    target.unreadNum = null;
    target.userName = null;
    target.alarmOff = null;
    target.lastMsg = null;
    target.lastTime = null;
    target.sepLine = null;
  }
}
