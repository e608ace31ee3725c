package com.talsavan.telvara.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;

/**
 * Binds the views by id. A missing id makes findRequired* throw immediately instead of leaving a
 * null field.
 */
public class MessageListActivity_ViewBinding implements Unbinder {
  private MessageListActivity target;

  private View viewNotifyClose;

  private View viewNotifyGotoSetting;

  @UiThread
  public MessageListActivity_ViewBinding(final MessageListActivity target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", RelativeLayout.class);
    target.msglistTitle = Utils.findRequiredViewAsType(source, R.id.msglist_title, "field 'msglistTitle'", TextView.class);
    target.iv_add_icon = Utils.findRequiredViewAsType(source, R.id.iv_add_icon, "field 'iv_add_icon'", ImageView.class);
    target.tv_num = Utils.findRequiredViewAsType(source, R.id.tv_contact_num, "field 'tv_num'", TextView.class);
    target.llItemMsgListNotify = Utils.findRequiredViewAsType(source, R.id.item_msg_open_notify, "field 'llItemMsgListNotify'", LinearLayout.class);
    // These two views get both a field and a click handler. DebouncingOnClickListener drops rapid
    // repeated clicks, so each close counts once.
    view = Utils.findRequiredView(source, R.id.item_msg_open_notify_close, "field 'flNotifyClose' and method 'setNotifyCloseListener'");
    target.flNotifyClose = Utils.castView(view, R.id.item_msg_open_notify_close, "field 'flNotifyClose'", FrameLayout.class);
    viewNotifyClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setNotifyCloseListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_msg_open_notify_goto_setting, "field 'llNotifyGotoSetting' and method 'setNotifyGotoSettingListener'");
    target.llNotifyGotoSetting = Utils.castView(view, R.id.item_msg_open_notify_goto_setting, "field 'llNotifyGotoSetting'", LinearLayout.class);
    viewNotifyGotoSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setNotifyGotoSettingListener();
      }
    });
    target.chatList = Utils.findRequiredViewAsType(source, R.id.message_list_view, "field 'chatList'", RecyclerView.class);
    target.ll_network_hint = Utils.findRequiredViewAsType(source, R.id.ll_network_hint, "field 'll_network_hint'", LinearLayout.class);
    target.ll_sync_status = Utils.findRequiredViewAsType(source, R.id.ll_sync_status, "field 'll_sync_status'", LinearLayout.class);
    target.fl_network = Utils.findRequiredViewAsType(source, R.id.fl_network, "field 'fl_network'", FrameLayout.class);
    target.showNotifyPermission = Utils.findRequiredViewAsType(source, R.id.show_notify_permission, "field 'showNotifyPermission'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    MessageListActivity target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.msglistTitle = null;
    target.iv_add_icon = null;
    target.tv_num = null;
    target.llItemMsgListNotify = null;
    target.flNotifyClose = null;
    target.llNotifyGotoSetting = null;
    target.chatList = null;
    target.ll_network_hint = null;
    target.ll_sync_status = null;
    target.fl_network = null;
    target.showNotifyPermission = null;

    // Listeners are removed so the views no longer hold the activity after unbinding.
    viewNotifyClose.setOnClickListener(null);
    viewNotifyClose = null;
    viewNotifyGotoSetting.setOnClickListener(null);
    viewNotifyGotoSetting = null;
  }
}
