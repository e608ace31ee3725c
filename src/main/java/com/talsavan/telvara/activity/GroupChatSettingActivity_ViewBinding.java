/*
 * Connects GroupChatSettingActivity's view fields to views found by id in a source view, and later
 * clears them again. The constructor looks up each required view, casts it where a concrete type
 * is needed, and stores it on the target. The qrcode row also gets a debouncing click listener
 * that calls the target's setRlQrcode. unbind reverses all of this and may run only once; after
 * it, the target's fields are null and the listener is detached. The qrcode view is kept in its
 * own field so unbind can still remove the listener after the target's field has been cleared.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.avoscloud.leanchatlib.view.MaxCharEdit;
import com.talsavan.telvara.R;
import com.talsavan.telvara.widget.MyToolBarWidget;
import com.telvara.tatalib.widget.TataGridView;

public class GroupChatSettingActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in. unbind sets this to null, which is how a second unbind
   * call is detected.
   */
  private GroupChatSettingActivity target;

  /**
   * Same view as target.rlQrcode, held here so unbind can detach its click listener after the
   * target field is nulled.
   */
  private View qrcodeView;

  @UiThread
  public GroupChatSettingActivity_ViewBinding(GroupChatSettingActivity target, View source) {
    this.target = target;

    target.topLayout = Utils.findRequiredView(source, R.id.group_chat_setting_top_layout, "field 'topLayout'");
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", MyToolBarWidget.class);
    target.chatScroll = Utils.findRequiredViewAsType(source, R.id.group_setting_scroll, "field 'chatScroll'", NestedScrollView.class);
    target.memListTitle = Utils.findRequiredViewAsType(source, R.id.group_chat_setting_mem_list_title, "field 'memListTitle'", TextView.class);
    target.memListPb = Utils.findRequiredView(source, R.id.group_chat_setting_mem_list_pb, "field 'memListPb'");
    target.onlineMemList = Utils.findRequiredViewAsType(source, R.id.group_mem_list, "field 'onlineMemList'", TataGridView.class);
    target.chatOwnerLayout = Utils.findRequiredViewAsType(source, R.id.group_creator_layout, "field 'chatOwnerLayout'", RelativeLayout.class);
    target.chatOwner = Utils.findRequiredViewAsType(source, R.id.chat_groupcreator_content, "field 'chatOwner'", TextView.class);
    target.chatGroupName = Utils.findRequiredViewAsType(source, R.id.chat_groupname_content, "field 'chatGroupName'", MaxCharEdit.class);
    target.nameArrow = Utils.findRequiredViewAsType(source, R.id.chat_groupname_arow, "field 'nameArrow'", ImageView.class);
    // One lookup serves both the rlQrcode field and the setRlQrcode click handler, so the error
    // description names both.
    View view = Utils.findRequiredView(source, R.id.chat_setting_qrcode, "field 'rlQrcode' and method 'setRlQrcode'");
    target.rlQrcode = Utils.castView(view, R.id.chat_setting_qrcode, "field 'rlQrcode'", RelativeLayout.class);
    qrcodeView = view;
    // DebouncingOnClickListener guards against repeated rapid clicks, so a quick double tap does
    // not call setRlQrcode several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.setRlQrcode();
      }
    });
    target.reportChat = Utils.findRequiredView(source, R.id.chat_setting_report, "field 'reportChat'");
    target.exitChat = Utils.findRequiredView(source, R.id.chat_setting_exit_group_chat, "field 'exitChat'");
    target.creatorTitle = Utils.findRequiredViewAsType(source, R.id.creator_title, "field 'creatorTitle'", TextView.class);
    target.groupNameTitle = Utils.findRequiredViewAsType(source, R.id.group_name_title, "field 'groupNameTitle'", TextView.class);
    target.qrcodeTitle = Utils.findRequiredViewAsType(source, R.id.qrcode_title, "field 'qrcodeTitle'", TextView.class);
    target.silentTitle = Utils.findRequiredViewAsType(source, R.id.silent_title, "field 'silentTitle'", TextView.class);
    target.reportTitle = Utils.findRequiredViewAsType(source, R.id.report_title, "field 'reportTitle'", TextView.class);
    target.chatSettingClearHistoryText = Utils.findRequiredViewAsType(source, R.id.chat_setting_clear_history_text, "field 'chatSettingClearHistoryText'", TextView.class);
    target.exitTitle = Utils.findRequiredViewAsType(source, R.id.exit_title, "field 'exitTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the target into a local before clearing the field. A second call then finds null and
    // throws IllegalStateException instead of clearing again.
    GroupChatSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topLayout = null;
    target.titleBar = null;
    target.chatScroll = null;
    target.memListTitle = null;
    target.memListPb = null;
    target.onlineMemList = null;
    target.chatOwnerLayout = null;
    target.chatOwner = null;
    target.chatGroupName = null;
    target.nameArrow = null;
    target.rlQrcode = null;
    target.reportChat = null;
    target.exitChat = null;
    target.creatorTitle = null;
    target.groupNameTitle = null;
    target.qrcodeTitle = null;
    target.silentTitle = null;
    target.reportTitle = null;
    target.chatSettingClearHistoryText = null;
    target.exitTitle = null;

    // Removing the listener drops the reference to the activity that the anonymous listener
    // captured through target.
    qrcodeView.setOnClickListener(null);
    qrcodeView = null;
  }
}
