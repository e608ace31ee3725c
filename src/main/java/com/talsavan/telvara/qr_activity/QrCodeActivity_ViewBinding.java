/*
 * Connects QrCodeActivity's annotated views to the inflated layout. It fills titleBar and
 * tvMyQRCode and routes clicks on the "my QR code" text to setTvMyQRCode. unbind clears those
 * fields and the listener again.
 */
package com.talsavan.telvara.qr_activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.widget.MyCustomTitleTextWidget;

public class QrCodeActivity_ViewBinding implements Unbinder {
  private QrCodeActivity target;

  private View myQrView;

  @UiThread
  public QrCodeActivity_ViewBinding(final QrCodeActivity target, View source) {
    this.target = target;

    View view;
    // findRequired fails fast with the quoted field name when the id is missing from the layout.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", MyCustomTitleTextWidget.class);
    view = Utils.findRequiredView(source, R.id.qr_code_my_tv, "field 'tvMyQRCode' and method 'setTvMyQRCode'");
    target.tvMyQRCode = Utils.castView(view, R.id.qr_code_my_tv, "field 'tvMyQRCode'", TextView.class);
    myQrView = view;
    // The debouncing listener ignores rapid repeat taps, so one tap opens only one detail screen.
    myQrView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setTvMyQRCode();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    QrCodeActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.tvMyQRCode = null;

    myQrView.setOnClickListener(null);
    myQrView = null;
  }
}
