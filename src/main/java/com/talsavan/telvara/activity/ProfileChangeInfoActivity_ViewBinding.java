/*
 * Looks up the cancel and confirm text buttons, the single wheel picker, the double-wheel layout
 * and its province and city wheels in source, and stores each in a field of the target activity.
 * Each lookup throws if its id is missing from source, so the layout must already be set. The two
 * buttons get debouncing click listeners that call setBtnCancel and setBtnConfirm on the target.
 * unbind drops the target and detaches both listeners.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.view.WheelView;

public class ProfileChangeInfoActivity_ViewBinding implements Unbinder {
  @UiThread
  public ProfileChangeInfoActivity_ViewBinding(ProfileChangeInfoActivity target, View source) {
    this.target = target;
    View cancelButton = Utils.findRequiredView(source, R.id.wheel_picker_cancel, "field 'btnCancel' and method 'setBtnCancel'");
    target.btnCancel = Utils.castView(cancelButton, R.id.wheel_picker_cancel, "field 'btnCancel'", TextView.class);
    // The button is kept in a field so unbind can later remove its listener.
    cancelView = cancelButton;
    cancelView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setBtnCancel();
      }
    });
    View confirmButton = Utils.findRequiredView(source, R.id.wheel_picker_confirm, "field 'btnConfirm' and method 'setBtnConfirm'");
    target.btnConfirm = Utils.castView(confirmButton, R.id.wheel_picker_confirm, "field 'btnConfirm'", TextView.class);
    confirmView = confirmButton;
    confirmView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setBtnConfirm();
      }
    });
    // The remaining views take no click handler, so they are only cast and assigned.
    target.wheelView = Utils.findRequiredViewAsType(source, R.id.wheel_picker, "field 'wheelView'", WheelView.class);
    target.llDoubleWheelView = Utils.findRequiredViewAsType(source, R.id.wheel_picker_double_ll, "field 'llDoubleWheelView'", LinearLayout.class);
    target.wvProvince = Utils.findRequiredViewAsType(source, R.id.wheel_picker_province, "field 'wvProvince'", WheelView.class);
    target.wvCity = Utils.findRequiredViewAsType(source, R.id.wheel_picker_city, "field 'wvCity'", WheelView.class);
  }

  @Override
  public void unbind() {
    // A null target means unbind already ran, and the view fields were nulled then, so returning
    // early keeps a second call from throwing.
    if (target == null) {
      return;
    }
    target = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }

  private ProfileChangeInfoActivity target;

  private View cancelView;

  private View confirmView;
}
