/*
 * Binds the icon, label and clickable row of one share option into its holder's fields and clears
 * them on unbind, which can run only once.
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

public class ShareItemAdapter$QRCodeHolder_ViewBinding implements Unbinder {
  private ShareItemAdapter.QRCodeHolder target;

  @UiThread
  public ShareItemAdapter$QRCodeHolder_ViewBinding(ShareItemAdapter.QRCodeHolder target, View source) {
    this.target = target;

    // Each required lookup throws an IllegalStateException naming the field if the id is missing
    // or the view has another type.
    target.llTop = Utils.findRequiredViewAsType(source, R.id.item_qr_code_share_ll, "field 'llTop'", LinearLayout.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.item_qr_code_icon_iv, "field 'ivIcon'", ImageView.class);
    target.tvDes = Utils.findRequiredViewAsType(source, R.id.item_qr_code_des_tv, "field 'tvDes'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareItemAdapter.QRCodeHolder target = this.target;
    // A repeat unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llTop = null;
    target.ivIcon = null;
    target.tvDes = null;
  }
}
