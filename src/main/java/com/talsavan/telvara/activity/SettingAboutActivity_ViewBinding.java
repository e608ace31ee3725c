/*
 * Binds the views of the about-settings screen to the fields of a SettingAboutActivity and later
 * releases them. The constructor finds nine views by ID inside the given root view and stores each
 * one into the matching activity field. unbind nulls those same fields. No click listeners are
 * attached here, so unbind has only fields to clear. Construct it on the UI thread before any code
 * reads the bound fields.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.widget.MyToolBarWidget;

public class SettingAboutActivity_ViewBinding implements Unbinder {
  private SettingAboutActivity target;

  @UiThread
  public SettingAboutActivity_ViewBinding(SettingAboutActivity target, View source) {
    this.target = target;

    // Each lookup throws if the ID is missing from the layout or the view is not of the stated
    // class, and the quoted text names the field in that error message.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", MyToolBarWidget.class);
    target.settingUserAgreement = Utils.findRequiredViewAsType(source, R.id.setting_user_agreement, "field 'settingUserAgreement'", FrameLayout.class);
    target.settingUserSpec = Utils.findRequiredViewAsType(source, R.id.setting_user_spec, "field 'settingUserSpec'", FrameLayout.class);
    target.settingHelp = Utils.findRequiredViewAsType(source, R.id.setting_help, "field 'settingHelp'", FrameLayout.class);
    target.settingNotify = Utils.findRequiredViewAsType(source, R.id.setting_notification, "field 'settingNotify'", FrameLayout.class);
    target.setting_version_introduction = Utils.findRequiredViewAsType(source, R.id.setting_version_introduction, "field 'setting_version_introduction'", FrameLayout.class);
    target.settingCurrentVersion = Utils.findRequiredViewAsType(source, R.id.setting_current_version, "field 'settingCurrentVersion'", LinearLayout.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
    target.versionTitle = Utils.findRequiredViewAsType(source, R.id.current_version_title, "field 'versionTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying to a local and clearing this.target first means a second call finds null and throws
    // rather than running again.
    SettingAboutActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.settingUserAgreement = null;
    target.settingUserSpec = null;
    target.settingHelp = null;
    target.settingNotify = null;
    target.setting_version_introduction = null;
    target.settingCurrentVersion = null;
    target.tvVersion = null;
    target.versionTitle = null;
  }
}
