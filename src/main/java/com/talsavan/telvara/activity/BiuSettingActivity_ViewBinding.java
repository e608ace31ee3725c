/*
 * ButterKnife binder for BiuSettingActivity: the constructor assigns the title bar, toggle and
 * spinner by id with required type checks, throwing if any is missing or of another type. unbind
 * nulls them once and throws on a second call.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.widget.MyCustomTitleImgBtnWidget;

public class BiuSettingActivity_ViewBinding implements Unbinder {
  private BiuSettingActivity target;

  @UiThread
  public BiuSettingActivity_ViewBinding(BiuSettingActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", MyCustomTitleImgBtnWidget.class);
    target.biuSwitch = Utils.findRequiredViewAsType(source, R.id.biu_setting_noti_switch, "field 'biuSwitch'", ToggleButton.class);
    target.biuSwitchPb = Utils.findRequiredViewAsType(source, R.id.biu_setting_noti_switch_pb, "field 'biuSwitchPb'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BiuSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a second unbind fails at the null check above.
    this.target = null;

    target.titleBar = null;
    target.biuSwitch = null;
    target.biuSwitchPb = null;
  }
}
