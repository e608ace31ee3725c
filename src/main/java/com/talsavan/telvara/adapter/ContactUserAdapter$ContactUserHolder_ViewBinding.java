/*
 * Connects a ContactUserAdapter holder to the item's avatar, name, description, follow-text and
 * following-icon views, and clears them on unbind. The constructor looks up each view by id in the
 * item view and assigns it to the matching holder field. unbind nulls all five and then its own
 * target, so a second call throws.
 */
package com.talsavan.telvara.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;

public class ContactUserAdapter$ContactUserHolder_ViewBinding implements Unbinder {
  private ContactUserAdapter.ContactUserHolder target;

  @UiThread
  public ContactUserAdapter$ContactUserHolder_ViewBinding(
      ContactUserAdapter.ContactUserHolder target, View source) {
    this.target = target;

    // Each lookup throws when its id is missing from the item layout or names a view of another
    // type.
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.user_avatar_iv, "field 'ivAvatar'", ImageView.class);
    target.tvUsername = Utils.findRequiredViewAsType(source, R.id.user_name_tv, "field 'tvUsername'", TextView.class);
    target.tvDes = Utils.findRequiredViewAsType(source, R.id.user_description_tv, "field 'tvDes'", TextView.class);
    target.tvAdd = Utils.findRequiredViewAsType(source, R.id.follow_tv, "field 'tvAdd'", TextView.class);
    target.ivAdded = Utils.findRequiredViewAsType(source, R.id.following_iv, "field 'ivAdded'", ImageView.class);
  }

  @Override
  public void unbind() {
    ContactUserAdapter.ContactUserHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivAvatar = null;
    target.tvUsername = null;
    target.tvDes = null;
    target.tvAdd = null;
    target.ivAdded = null;

    this.target = null;
  }
}
