/*
 * Connects an AddFriendAdapter.ViewHolder to its item layout. The constructor looks up the
 * first-letter, name and add-friend TextViews in the given root view and stores them in the
 * holder. unbind later clears those fields and drops the held target.
 */
package com.talsavan.telvara.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;

public class AddFriendAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AddFriendAdapter.ViewHolder target;

  @UiThread
  public AddFriendAdapter$ViewHolder_ViewBinding(AddFriendAdapter.ViewHolder target, View source) {
    this.target = target;

    target.firstName = Utils.findRequiredViewAsType(source, R.id.user_first_name, "field 'firstName'", TextView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TextView.class);
    target.addFriend = Utils.findRequiredViewAsType(source, R.id.tv_add_friend, "field 'addFriend'", TextView.class);
  }

  @Override
  public void unbind() {
    AddFriendAdapter.ViewHolder target = this.target;
    // Unbinding twice is refused: the first call nulls the target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.firstName = null;
    target.userName = null;
    target.addFriend = null;
  }
}
