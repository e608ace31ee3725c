/*
 * Connects a ChatMemberAdapter row holder to the row's avatar and name views, and clears them
 * again. The constructor finds both views by id in the row's view and stores them in the holder.
 * unbind nulls them and then its own target, so it can run only once.
 */
package com.talsavan.telvara.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;

public class ChatMemberAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private ChatMemberAdapter.ItemViewHolder target;

  @UiThread
  public ChatMemberAdapter$ItemViewHolder_ViewBinding(ChatMemberAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the row layout lacks the id or the view found there is of another
    // type.
    target.memberAvatar = Utils.findRequiredViewAsType(source, R.id.member_avatar, "field 'memberAvatar'", ImageView.class);
    target.memberName = Utils.findRequiredViewAsType(source, R.id.member_name, "field 'memberName'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatMemberAdapter.ItemViewHolder target = this.target;
    // A second call throws here, because the first call cleared target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.memberAvatar = null;
    target.memberName = null;

    this.target = null;
  }
}
