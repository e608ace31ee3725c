/*
 * Connects MatchGuideEditInfoActivity's fields to the nine views in its layout for ButterKnife.
 * The constructor looks up each one in source, failing with the quoted field name if it is
 * missing. No click listeners are installed here, because the activity wires its own in
 * bindListeners. unbind clears every field once and refuses a second call.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.widget.ComplexTitleWidget;

public class MatchGuideEditInfoActivity_ViewBinding implements Unbinder {
  private MatchGuideEditInfoActivity target;

  @UiThread
  public MatchGuideEditInfoActivity_ViewBinding(MatchGuideEditInfoActivity target, View source) {
    this.target = target;

    target.titlebar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titlebar'", ComplexTitleWidget.class);
    // Only this lookup keeps the result as a plain View with no cast, since the activity only
    // toggles its visibility.
    target.schoolInfoLayout = Utils.findRequiredView(source, R.id.profile_info_school_layout, "field 'schoolInfoLayout'");
    target.tvSchool = Utils.findRequiredViewAsType(source, R.id.profile_info_school, "field 'tvSchool'", TextView.class);
    target.tvHometown = Utils.findRequiredViewAsType(source, R.id.profile_info_hometown, "field 'tvHometown'", TextView.class);
    target.tvBirthday = Utils.findRequiredViewAsType(source, R.id.profile_info_birthday, "field 'tvBirthday'", TextView.class);
    target.btnCmd = Utils.findRequiredViewAsType(source, R.id.cmd_btn, "field 'btnCmd'", TextView.class);
    target.schoolLabel = Utils.findRequiredViewAsType(source, R.id.school_label, "field 'schoolLabel'", TextView.class);
    target.hometownLabel = Utils.findRequiredViewAsType(source, R.id.hometown_label, "field 'hometownLabel'", TextView.class);
    target.birthdayLabel = Utils.findRequiredViewAsType(source, R.id.birthday_label, "field 'birthdayLabel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MatchGuideEditInfoActivity target = this.target;
    // A second unbind throws instead of quietly clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlebar = null;
    target.schoolInfoLayout = null;
    target.tvSchool = null;
    target.tvHometown = null;
    target.tvBirthday = null;
    target.btnCmd = null;
    target.schoolLabel = null;
    target.hometownLabel = null;
    target.birthdayLabel = null;
  }
}
