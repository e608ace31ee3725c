/*
 * Binds a QRCodeDetailAdapter.QRCodeHolder's llTop, ivIcon and tvDes fields to the share row, icon
 * and description views of one inflated item, and clears them on unbind. Each lookup fails at
 * construction if its id is missing or the view has another type. A second unbind throws because
 * target is already null.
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

public class QRCodeDetailAdapter$QRCodeHolder_ViewBinding implements Unbinder {
  private QRCodeDetailAdapter.QRCodeHolder target;

  @UiThread
  public QRCodeDetailAdapter$QRCodeHolder_ViewBinding(QRCodeDetailAdapter.QRCodeHolder target,
      View source) {
    this.target = target;

    target.llTop = Utils.findRequiredViewAsType(source, R.id.item_qr_code_share_ll, "field 'llTop'", LinearLayout.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.item_qr_code_icon_iv, "field 'ivIcon'", ImageView.class);
    target.tvDes = Utils.findRequiredViewAsType(source, R.id.item_qr_code_des_tv, "field 'tvDes'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    QRCodeDetailAdapter.QRCodeHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llTop = null;
    target.ivIcon = null;
    target.tvDes = null;
  }
}
