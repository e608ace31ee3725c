/*
 * Connects ProfileAddFriendActivity's four annotated view fields to views under a root view and
 * routes send-button clicks to setBtnSend. The constructor fails fast if an id is missing or has
 * the wrong type. It keeps the button so that unbind can detach its listener after clearing every
 * field. unbind may run only once.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.widget.ComplexTitleWidget;

public class ProfileAddFriendActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as cleared.
   */
  private ProfileAddFriendActivity target;

  /**
   * The field reference is nulled in unbind, so this separate handle is what lets the listener be
   * removed.
   */
  private View sendButtonView;

  @UiThread
  public ProfileAddFriendActivity_ViewBinding(final ProfileAddFriendActivity target, View source) {
    this.target = target;

    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.addfriend_root_view, "field 'rootLayout'", RelativeLayout.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", ComplexTitleWidget.class);
    target.etRequestContent = Utils.findRequiredViewAsType(source, R.id.et_request_to_be_friend_content, "field 'etRequestContent'", EditText.class);
    View view;
    // The description names both the field and the method so an error for a missing view points at
    // both users of the id.
    view = Utils.findRequiredView(source, R.id.btn_request_to_be_friend_send, "field 'btnSend' and method 'setBtnSend'");
    // castView checks that the view found above is a TextView before assigning it.
    target.btnSend = Utils.castView(view, R.id.btn_request_to_be_friend_send, "field 'btnSend'", TextView.class);
    sendButtonView = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap does not send two
    // requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setBtnSend();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileAddFriendActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so that the check above catches any later call.
    this.target = null;

    target.rootLayout = null;
    target.titleBar = null;
    target.etRequestContent = null;
    target.btnSend = null;

    // Without this, a click after unbind would still call setBtnSend on the unbound activity.
    sendButtonView.setOnClickListener(null);
    sendButtonView = null;
  }
}
