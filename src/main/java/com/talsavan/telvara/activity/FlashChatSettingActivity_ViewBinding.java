/*
 * Wires the views of FlashChatSettingActivity's layout into that activity's fields and later
 * clears them again. The constructor looks up each view by id under the given root and assigns it
 * to the matching field of the target. unbind then nulls those same fields and forgets the target,
 * and it may run only once.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.avoscloud.leanchatlib.view.MaxCharEdit;
import com.talsavan.telvara.R;
import com.talsavan.telvara.widget.MyToolBarWidget;
import com.telvara.tatalib.widget.TataGridView;

/**
 * Whoever creates this object holds it, and calling unbind is the only way to release the target
 * and its view fields.
 */
public class FlashChatSettingActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null value here is what marks the binding as
   * already cleared.
   */
  private FlashChatSettingActivity target;

  @UiThread
  public FlashChatSettingActivity_ViewBinding(FlashChatSettingActivity target, View source) {
    this.target = target;

    // Fields bound with plain findRequiredView stay typed as View, so toplayout, memListPb,
    // reportChat, exitChat and noKickoutSwitchPb get no class check.
    target.toplayout = Utils.findRequiredView(source, R.id.flash_chat_setting_top_layout, "field 'toplayout'");
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", MyToolBarWidget.class);
    target.chatScroll = Utils.findRequiredViewAsType(source, R.id.flash_setting_scroll, "field 'chatScroll'", NestedScrollView.class);
    target.memListTitle = Utils.findRequiredViewAsType(source, R.id.flash_chat_setting_mem_list_title, "field 'memListTitle'", TextView.class);
    target.memListPb = Utils.findRequiredView(source, R.id.flash_chat_setting_mem_list_pb, "field 'memListPb'");
    target.onlineMemList = Utils.findRequiredViewAsType(source, R.id.online_mem_list, "field 'onlineMemList'", TataGridView.class);
    target.chatOwnerLayout = Utils.findRequiredViewAsType(source, R.id.creator_layout, "field 'chatOwnerLayout'", RelativeLayout.class);
    target.chatOwner = Utils.findRequiredViewAsType(source, R.id.chat_creator_content, "field 'chatOwner'", TextView.class);
    target.chatName = Utils.findRequiredViewAsType(source, R.id.chat_name_content, "field 'chatName'", TextView.class);
    target.chatSize = Utils.findRequiredViewAsType(source, R.id.chat_size_content, "field 'chatSize'", TextView.class);
    target.chatSummary = Utils.findRequiredViewAsType(source, R.id.chat_summary_content, "field 'chatSummary'", MaxCharEdit.class);
    target.reportChat = Utils.findRequiredView(source, R.id.chat_setting_report, "field 'reportChat'");
    target.exitChat = Utils.findRequiredView(source, R.id.rl_exit, "field 'exitChat'");
    target.noKickoutSwitch = Utils.findRequiredViewAsType(source, R.id.chat_setting_no_kickout_switch, "field 'noKickoutSwitch'", ToggleButton.class);
    target.noKickoutSwitchPb = Utils.findRequiredView(source, R.id.chat_setting_no_kickout_switch_pb, "field 'noKickoutSwitchPb'");
    target.creatorTitle = Utils.findRequiredViewAsType(source, R.id.creator_title, "field 'creatorTitle'", TextView.class);
    target.flashchatNameTitle = Utils.findRequiredViewAsType(source, R.id.flashchat_name_title, "field 'flashchatNameTitle'", TextView.class);
    target.silentTitle = Utils.findRequiredViewAsType(source, R.id.silent_title, "field 'silentTitle'", TextView.class);
    target.nokickoffTitle = Utils.findRequiredViewAsType(source, R.id.nokickoff_title, "field 'nokickoffTitle'", TextView.class);
    target.flashchatSizeTitle = Utils.findRequiredViewAsType(source, R.id.flashchat_size_title, "field 'flashchatSizeTitle'", TextView.class);
    target.flashchatSummaryTitle = Utils.findRequiredViewAsType(source, R.id.flashchat_summary_title, "field 'flashchatSummaryTitle'", TextView.class);
    target.reportTitle = Utils.findRequiredViewAsType(source, R.id.report_title, "field 'reportTitle'", TextView.class);
    target.exitFlashChat = Utils.findRequiredViewAsType(source, R.id.exit_flash_chat, "field 'exitFlashChat'", TextView.class);
    // These three use generic item ids, and findViewById returns the first match in the tree under
    // source.
    target.itemNeighbourSwitch = Utils.findRequiredViewAsType(source, R.id.item_setting_switch_ll, "field 'itemNeighbourSwitch'", LinearLayout.class);
    target.tvNeighbour = Utils.findRequiredViewAsType(source, R.id.item_setting_name, "field 'tvNeighbour'", TextView.class);
    target.tbNeighbour = Utils.findRequiredViewAsType(source, R.id.item_setting_button, "field 'tbNeighbour'", ToggleButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local, checked, and the field is nulled before the views are
    // cleared, so a second call finds null and throws instead of touching the activity again.
    FlashChatSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field set in the constructor is cleared here, one for one. A view added to the
    // constructor needs its matching null assignment here too, or the activity keeps holding it
    // after unbind.
    target.toplayout = null;
    target.titleBar = null;
    target.chatScroll = null;
    target.memListTitle = null;
    target.memListPb = null;
    target.onlineMemList = null;
    target.chatOwnerLayout = null;
    target.chatOwner = null;
    target.chatName = null;
    target.chatSize = null;
    target.chatSummary = null;
    target.reportChat = null;
    target.exitChat = null;
    target.noKickoutSwitch = null;
    target.noKickoutSwitchPb = null;
    target.creatorTitle = null;
    target.flashchatNameTitle = null;
    target.silentTitle = null;
    target.nokickoffTitle = null;
    target.flashchatSizeTitle = null;
    target.flashchatSummaryTitle = null;
    target.reportTitle = null;
    target.exitFlashChat = null;
    target.itemNeighbourSwitch = null;
    target.tvNeighbour = null;
    target.tbNeighbour = null;
  }
}
