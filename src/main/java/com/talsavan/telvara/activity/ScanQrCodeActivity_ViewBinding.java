/*
 * Connects the scan-QR-code screen's fields to views in its layout, and routes clicks on the
 * my-QR-code text to the screen's setTvMyQRCode method. The constructor looks up each required
 * view by id and assigns it to the target's field. unbind reverses that: it clears the fields and
 * the click listener so the screen's views are no longer held.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.talsavan.telvara.R;
import com.talsavan.telvara.widget.MyCustomTitleTextWidget;

public class ScanQrCodeActivity_ViewBinding implements Unbinder {
  private ScanQrCodeActivity target;

  private View tvMyQRCodeView;

  @UiThread
  public ScanQrCodeActivity_ViewBinding(final ScanQrCodeActivity target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", MyCustomTitleTextWidget.class);
    target.zXingView = Utils.findRequiredViewAsType(source, R.id.zxingview, "field 'zXingView'", ZXingView.class);
    target.tvDes = Utils.findRequiredViewAsType(source, R.id.scan_qr_code_des, "field 'tvDes'", TextView.class);
    // This view is kept in a field as well as in the target, because unbind must remove its click
    // listener after the target's fields are nulled.
    view = Utils.findRequiredView(source, R.id.qr_code_my_tv, "field 'tvMyQRCode' and method 'setTvMyQRCode'");
    target.tvMyQRCode = Utils.castView(view, R.id.qr_code_my_tv, "field 'tvMyQRCode'", TextView.class);
    tvMyQRCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setTvMyQRCode();
      }
    });
    target.flContent = Utils.findRequiredViewAsType(source, R.id.scan_qr_code_content, "field 'flContent'", FrameLayout.class);
  }

    @Override
    public void unbind() {
        ScanQrCodeActivity target = this.target;
        // A second unbind throws, since the first one already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.zXingView = null;
        target.tvDes = null;
        target.tvMyQRCode = null;
        target.flContent = null;

        tvMyQRCodeView.setOnClickListener(null);
        tvMyQRCodeView = null;
    }
}
