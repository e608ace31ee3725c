/*
 * Binds the fragment's two views and clears them on unbind. The fragment must not use either field
 * before binding or after unbinding.
 */
package com.talsavan.telvara.fragment;

import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;

/**
 * Binds refreshLayout and chatList for ButterKnife.bind in onCreateView. Both ids are required, so
 * a layout missing either fails in bind.
 */
public class ChatListFrag_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; unbind checks for null to reject a second call.
   */
  private ChatListFrag target;

  @UiThread
  public ChatListFrag_ViewBinding(ChatListFrag target, View source) {
    this.target = target;

    // Each lookup also checks the widget class. A support SwipeRefreshLayout and a ListView are
    // expected under these ids.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.chat_list_refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.chatList = Utils.findRequiredViewAsType(source, R.id.chat_list_view, "field 'chatList'", ListView.class);
  }

  @Override
  public void unbind() {
    ChatListFrag target = this.target;
    // A second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.chatList = null;
  }
}
