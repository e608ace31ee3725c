/*
 * Wires SettingFunctionActivity's title bar and three switch rows to their fields, and clears them
 * again. The constructor looks up each id in the source view with ButterKnife's
 * Utils.findRequiredViewAsType. unbind nulls the same four fields and can run only once per
 * binding.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.view.ItemSettingSwitch;
import com.talsavan.telvara.widget.MyToolBarWidget;

public class SettingFunctionActivity_ViewBinding implements Unbinder {
  private SettingFunctionActivity target;

  @UiThread
  public SettingFunctionActivity_ViewBinding(SettingFunctionActivity target, View source) {
    this.target = target;

    // Each lookup fails at bind time if the id is absent from source or the view has another type,
    // so the layout must contain all four ids.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", MyToolBarWidget.class);
    target.llNews = Utils.findRequiredViewAsType(source, R.id.setting_function_news, "field 'llNews'", ItemSettingSwitch.class);
    target.llFlashChat = Utils.findRequiredViewAsType(source, R.id.setting_function_flash_chat, "field 'llFlashChat'", ItemSettingSwitch.class);
    target.llRadar = Utils.findRequiredViewAsType(source, R.id.setting_function_radar, "field 'llRadar'", ItemSettingSwitch.class);
  }

  @Override
  public void unbind() {
    SettingFunctionActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding is released exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.llNews = null;
    target.llFlashChat = null;
    target.llRadar = null;
  }
}
