/*
 * Attaches the six views of a MaybeKnownAdapter.MaybeKnownHolder, the row layout, image and text
 * avatars, username, description and add button, to the holder's fields by resource id, and clears
 * them in unbind. Construction needs the inflated row as source.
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

public class MaybeKnownAdapter$MaybeKnownHolder_ViewBinding implements Unbinder {
  private MaybeKnownAdapter.MaybeKnownHolder target;

  @UiThread
  public MaybeKnownAdapter$MaybeKnownHolder_ViewBinding(MaybeKnownAdapter.MaybeKnownHolder target,
      View source) {
    this.target = target;

    // Every lookup throws if its id is missing from source or the view is not of the requested
    // class, so all six views must exist in the row layout.
    target.item = Utils.findRequiredViewAsType(source, R.id.maybe_known_item, "field 'item'", LinearLayout.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.maybe_known_item_avatar_iv, "field 'ivAvatar'", ImageView.class);
    target.tvAvatar = Utils.findRequiredViewAsType(source, R.id.maybe_known_item_avatar_tv, "field 'tvAvatar'", TextView.class);
    target.tvUsername = Utils.findRequiredViewAsType(source, R.id.maybe_known_item_username, "field 'tvUsername'", TextView.class);
    target.tvDes = Utils.findRequiredViewAsType(source, R.id.maybe_known_item_des, "field 'tvDes'", TextView.class);
    target.tvAdd = Utils.findRequiredViewAsType(source, R.id.maybe_known_item_add, "field 'tvAdd'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MaybeKnownAdapter.MaybeKnownHolder target = this.target;
    // unbind works once; a second call throws because the first set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.item = null;
    target.ivAvatar = null;
    target.tvAvatar = null;
    target.tvUsername = null;
    target.tvDes = null;
    target.tvAdd = null;
  }
}
