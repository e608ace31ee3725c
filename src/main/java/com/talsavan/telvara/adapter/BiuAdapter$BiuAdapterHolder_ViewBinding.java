/*
 * Looks up the five views of one Biu list row inside the row's root view and stores them on the
 * holder's fields, then clears them again on unbind. The constructor runs on the UI thread before
 * any holder field is read. Unbind works once per binding: a second call finds the target already
 * null and throws IllegalStateException.
 */
package com.talsavan.telvara.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.talsavan.telvara.R;

public class BiuAdapter$BiuAdapterHolder_ViewBinding implements Unbinder {
  private BiuAdapter.BiuAdapterHolder target;

  @UiThread
  public BiuAdapter$BiuAdapterHolder_ViewBinding(BiuAdapter.BiuAdapterHolder target, View source
  ) {
    this.target = target;

    // rlTop is fetched as a plain View with no type check, while the other four are cast to
    // ImageView or TextView. A missing id fails here, with the quoted field name in the error
    // message.
    target.rlTop = butterknife.internal.Utils.findRequiredView(source, R.id.biu_item_top_layout, "field 'rlTop'");
    target.ivAvatar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.biu_item_avatar, "field 'ivAvatar'", ImageView.class);
    target.tvUsername = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.biu_item_username, "field 'tvUsername'", TextView.class);
    target.tvBiuCount = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.biu_item_count, "field 'tvBiuCount'", TextView.class);
    target.unreadPoint = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.biu_item_unread, "field 'unreadPoint'", ImageView.class);
  }

  @Override
  public void unbind() {
    BiuAdapter.BiuAdapterHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before the fields makes any later unbind fail fast instead of
    // touching a released holder.
    this.target = null;

    target.rlTop = null;
    target.ivAvatar = null;
    target.tvUsername = null;
    target.tvBiuCount = null;
    target.unreadPoint = null;
  }
}
