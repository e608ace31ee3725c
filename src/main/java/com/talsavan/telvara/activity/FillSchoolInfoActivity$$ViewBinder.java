package com.talsavan.telvara.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talsavan.telvara.R;
import com.talsavan.telvara.widget.ComplexTitleWidget;

public class FillSchoolInfoActivity$$ViewBinder<T extends FillSchoolInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_bar, "field 'titlebar'");
    target.titlebar = finder.castView(view, R.id.title_bar, "field 'titlebar'");
    view = finder.findRequiredView(source, R.id.profile_info_school, "field 'tvSchool'");
    target.tvSchool = finder.castView(view, R.id.profile_info_school, "field 'tvSchool'");
    view = finder.findRequiredView(source, R.id.profile_info_major, "field 'tvMajor'");
    target.tvMajor = finder.castView(view, R.id.profile_info_major, "field 'tvMajor'");
    view = finder.findRequiredView(source, R.id.profile_info_enter_graduate, "field 'tvGraduate'");
    target.tvGraduate = finder.castView(view, R.id.profile_info_enter_graduate, "field 'tvGraduate'");
    view = finder.findRequiredView(source, R.id.cmd_btn, "field 'btnCmd'");
    target.btnCmd = finder.castView(view, R.id.cmd_btn, "field 'btnCmd'");
    view = finder.findRequiredView(source, R.id.school_label, "field 'schoolLabel'");
    target.schoolLabel = finder.castView(view, R.id.school_label, "field 'schoolLabel'");
    view = finder.findRequiredView(source, R.id.major_label, "field 'majorLabel'");
    target.majorLabel = finder.castView(view, R.id.major_label, "field 'majorLabel'");
    view = finder.findRequiredView(source, R.id.graduate_label, "field 'graduateLabel'");
    target.graduateLabel = finder.castView(view, R.id.graduate_label, "field 'graduateLabel'");
  }

  /**
   * Nulls every bound field, so no view may be used after unbinding.
   */
  @Override public void unbind(T target) {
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
