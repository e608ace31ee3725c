/*
 * Links a MySCAdapter.MaybeKnownHolder to the views of one inflated row, and later breaks that
 * link. The constructor looks up each of the six views by id under the given root and writes it
 * into the holder's matching field. unbind nulls those same fields, so the holder stops
 * referencing the row's views. Each binding can be unbound only once.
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

public class MySCAdapter$MaybeKnownHolder_ViewBinding implements Unbinder {
  private MySCAdapter.MaybeKnownHolder target;

  @UiThread
  public MySCAdapter$MaybeKnownHolder_ViewBinding(MySCAdapter.MaybeKnownHolder target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is absent or the view has another type, and the quoted
    // field name goes into that error. A layout change therefore surfaces at bind time instead of
    // as a later null.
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
    MySCAdapter.MaybeKnownHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a second unbind call trips the check above
    // instead of clearing twice.
    this.target = null;

    target.item = null;
    target.ivAvatar = null;
    target.tvAvatar = null;
    target.tvUsername = null;
    target.tvDes = null;
    target.tvAdd = null;
  }
}
