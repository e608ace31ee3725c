/*
 * Looks up the way-label TextView for AuthenWaysAdapter.AuthenHolder in the item view and stores
 * it in tvWay. unbind clears that field and refuses a second call with IllegalStateException.
 */
package com.talsavan.telvara.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;

public class AuthenWaysAdapter$AuthenHolder_ViewBinding implements Unbinder {
  private AuthenWaysAdapter.AuthenHolder target;

  @UiThread
  public AuthenWaysAdapter$AuthenHolder_ViewBinding(AuthenWaysAdapter.AuthenHolder target,
      View source) {
    this.target = target;

    // Throws if the layout lacks this id or the view is not a TextView.
    target.tvWay = Utils.findRequiredViewAsType(source, R.id.authen_way_item_tv, "field 'tvWay'", TextView.class);
  }

  @Override
  public void unbind() {
    AuthenWaysAdapter.AuthenHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvWay = null;
  }
}
