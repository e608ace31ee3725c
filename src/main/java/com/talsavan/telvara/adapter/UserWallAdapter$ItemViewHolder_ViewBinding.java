/*
 * Connects the four view fields of a user wall item holder to views found by id under the item
 * root, and clears them on unbind. Unbind can run once; a second call throws because target is
 * already null.
 */
package com.talsavan.telvara.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;

public class UserWallAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private UserWallAdapter.ItemViewHolder target;

  @UiThread
  public UserWallAdapter$ItemViewHolder_ViewBinding(UserWallAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if its id is absent from the layout or the view found has another type,
    // naming the field in the message.
    target.userLayout = Utils.findRequiredViewAsType(source, R.id.user_wall_root_layout, "field 'userLayout'", LinearLayout.class);
    target.userAvatar = Utils.findRequiredViewAsType(source, R.id.author_avatar, "field 'userAvatar'", ImageView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.author_name, "field 'userName'", TextView.class);
    target.userSex = Utils.findRequiredViewAsType(source, R.id.author_sex_symbol, "field 'userSex'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserWallAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userLayout = null;
    target.userAvatar = null;
    target.userName = null;
    target.userSex = null;
  }
}
