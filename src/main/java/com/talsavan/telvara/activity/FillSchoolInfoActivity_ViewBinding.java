/*
 * Butter Knife binding for FillSchoolInfoActivity. The constructor stores eight views in the
 * activity's fields: a title bar and seven TextViews for school, major, graduation, their three
 * labels and a command button. No click listeners are attached here, so any behaviour of btnCmd
 * must be set up by the activity itself. Every lookup is required, so a missing id or a mismatched
 * class makes the constructor throw.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.widget.ComplexTitleWidget;

public class FillSchoolInfoActivity_ViewBinding implements Unbinder {
  private FillSchoolInfoActivity target;

  @UiThread
  public FillSchoolInfoActivity_ViewBinding(FillSchoolInfoActivity target, View source) {
    this.target = target;

    // Each description string names the field reported in the exception when its id is not found.
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titlebar'", ComplexTitleWidget.class);
    target.tvSchool = Utils.findRequiredViewAsType(source, R.id.profile_info_school, "field 'tvSchool'", TextView.class);
    target.tvMajor = Utils.findRequiredViewAsType(source, R.id.profile_info_major, "field 'tvMajor'", TextView.class);
    target.tvGraduate = Utils.findRequiredViewAsType(source, R.id.profile_info_enter_graduate, "field 'tvGraduate'", TextView.class);
    target.btnCmd = Utils.findRequiredViewAsType(source, R.id.cmd_btn, "field 'btnCmd'", TextView.class);
    target.schoolLabel = Utils.findRequiredViewAsType(source, R.id.school_label, "field 'schoolLabel'", TextView.class);
    target.majorLabel = Utils.findRequiredViewAsType(source, R.id.major_label, "field 'majorLabel'", TextView.class);
    target.graduateLabel = Utils.findRequiredViewAsType(source, R.id.graduate_label, "field 'graduateLabel'", TextView.class);
  }

  /**
   * Nulls every bound field, so no view may be used after unbinding.
   */
  @Override
  public void unbind() {
    FillSchoolInfoActivity target = this.target;
    // Clearing target first makes a repeated unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlebar = null;
    target.tvSchool = null;
    target.tvMajor = null;
    target.tvGraduate = null;
    target.btnCmd = null;
    target.schoolLabel = null;
    target.majorLabel = null;
    target.graduateLabel = null;
  }
}
