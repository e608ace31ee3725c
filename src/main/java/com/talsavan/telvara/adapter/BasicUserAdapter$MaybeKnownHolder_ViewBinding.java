/*
 * Wires BasicUserAdapter.MaybeKnownHolder to its row layout. The constructor finds the avatar
 * image and text, the user name, the description, and the relation button container with its text
 * and icon in the given view, and stores them in the holder. unbind nulls all seven fields and
 * drops the target.
 */
package com.talsavan.telvara.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;

public class BasicUserAdapter$MaybeKnownHolder_ViewBinding implements Unbinder {
  private BasicUserAdapter.MaybeKnownHolder target;

  @UiThread
  public BasicUserAdapter$MaybeKnownHolder_ViewBinding(BasicUserAdapter.MaybeKnownHolder target,
      View source) {
    this.target = target;

    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.maybe_known_item_avatar_iv, "field 'ivAvatar'", ImageView.class);
    target.tvAvatar = Utils.findRequiredViewAsType(source, R.id.maybe_known_item_avatar_tv, "field 'tvAvatar'", TextView.class);
    target.tvUsername = Utils.findRequiredViewAsType(source, R.id.maybe_known_item_username, "field 'tvUsername'", TextView.class);
    target.tvDes = Utils.findRequiredViewAsType(source, R.id.maybe_known_item_des, "field 'tvDes'", TextView.class);
    // The button container is looked up as a plain View, so unlike the other six fields no type
    // check applies to it.
    target.relationLayout = Utils.findRequiredView(source, R.id.relation_button_layout, "field 'relationLayout'");
    target.tvRelation = Utils.findRequiredViewAsType(source, R.id.relation_text, "field 'tvRelation'", TextView.class);
    target.ivRelation = Utils.findRequiredViewAsType(source, R.id.relation_icon, "field 'ivRelation'", ImageView.class);
  }

  @Override
  public void unbind() {
    BasicUserAdapter.MaybeKnownHolder target = this.target;
    // A second unbind finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatar = null;
    target.tvAvatar = null;
    target.tvUsername = null;
    target.tvDes = null;
    target.relationLayout = null;
    target.tvRelation = null;
    target.ivRelation = null;
  }
}
