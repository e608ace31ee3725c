/*
 * Binds thirteen views of ChatActivity to its fields and releases them on unbind. Several field
 * names differ from their ids, so layout changes must follow the ids. chat_title fills titleBar,
 * rl_finish fills backBtn and tv_chat_title fills chatTitle. rl_setting fills settingBtn,
 * ll_member_list fills queueList, tv_member_sum fills queueNum and iv_report fills reportView.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;

public class ChatActivity_ViewBinding implements Unbinder {
  private ChatActivity target;

  @UiThread
  public ChatActivity_ViewBinding(ChatActivity target, View source) {
    this.target = target;

    // Every lookup is required, so a missing id or a mismatched class fails at bind time with a
    // message naming the field. iv_report, for instance, must be a TextView despite its id.
    target.guideTitle = Utils.findRequiredViewAsType(source, R.id.guide_title, "field 'guideTitle'", TextView.class);
    target.guideContent = Utils.findRequiredViewAsType(source, R.id.guide_content, "field 'guideContent'", TextView.class);
    target.goButton = Utils.findRequiredViewAsType(source, R.id.go_button, "field 'goButton'", ImageView.class);
    target.guideView = Utils.findRequiredViewAsType(source, R.id.guide_view, "field 'guideView'", RelativeLayout.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.chat_title, "field 'titleBar'", RelativeLayout.class);
    target.backBtn = Utils.findRequiredViewAsType(source, R.id.rl_finish, "field 'backBtn'", LinearLayout.class);
    target.chatTitle = Utils.findRequiredViewAsType(source, R.id.tv_chat_title, "field 'chatTitle'", TextView.class);
    target.settingBtn = Utils.findRequiredViewAsType(source, R.id.rl_setting, "field 'settingBtn'", RelativeLayout.class);
    target.queueList = Utils.findRequiredViewAsType(source, R.id.ll_member_list, "field 'queueList'", LinearLayout.class);
    target.queueNum = Utils.findRequiredViewAsType(source, R.id.tv_member_sum, "field 'queueNum'", TextView.class);
    target.reportView = Utils.findRequiredViewAsType(source, R.id.iv_report, "field 'reportView'", TextView.class);
    target.ll_network_hint = Utils.findRequiredViewAsType(source, R.id.ll_network_hint, "field 'll_network_hint'", LinearLayout.class);
    target.fl_network = Utils.findRequiredViewAsType(source, R.id.fl_network, "field 'fl_network'", FrameLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    ChatActivity target = this.target;
    // A repeated unbind throws because target is cleared first. Afterwards all thirteen fields are
    // null, so the activity must not use them once unbound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.guideTitle = null;
    target.guideContent = null;
    target.goButton = null;
    target.guideView = null;
    target.titleBar = null;
    target.backBtn = null;
    target.chatTitle = null;
    target.settingBtn = null;
    target.queueList = null;
    target.queueNum = null;
    target.reportView = null;
    target.ll_network_hint = null;
    target.fl_network = null;
  }
}
