/*
 * Binds the title bar of ContactPermissionGuideActivity and attaches a debounced click on the
 * settings button that calls gotoSystemSetting. unbind nulls the title bar, detaches that
 * listener, and throws if called a second time.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.widget.MyToolBarWidget;

/**
 * Generated class from Butter Knife. Do not modify; changes will be overwritten.
 */
public class ContactPermissionGuideActivity_ViewBinding implements Unbinder {
  private ContactPermissionGuideActivity target;

  /**
   * Kept only so unbind can remove its click listener; the button itself has no field on the
   * activity.
   */
  private View systemSettingView;

  @UiThread
  public ContactPermissionGuideActivity_ViewBinding(final ContactPermissionGuideActivity target,
      View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", MyToolBarWidget.class);
    view = Utils.findRequiredView(source, R.id.enter_system_setting, "method 'gotoSystemSetting'");
    systemSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoSystemSetting();
      }
    });
  }

  @Override
  public void unbind() {
    ContactPermissionGuideActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;

    systemSettingView.setOnClickListener(null);
    systemSettingView = null;
  }
}
