package com.talsavan.telvara.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talsavan.telvara.R;

public class FullRegInfoCollegeActivity$$ViewBinder<T extends FullRegInfoCollegeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is not in the inflated layout, so every bound id must
    // exist in activity_full_reg_info_college.
    view = finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.title_bar, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.select_school, "field 'selectSchool' and method 'selectSchool'");
    target.selectSchool = finder.castView(view, R.id.select_school, "field 'selectSchool'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.selectSchool();
      }
    });
    view = finder.findRequiredView(source, R.id.left_image, "field 'leftImage'");
    target.leftImage = finder.castView(view, R.id.left_image, "field 'leftImage'");
    view = finder.findRequiredView(source, R.id.left_text, "field 'leftText'");
    target.leftText = finder.castView(view, R.id.left_text, "field 'leftText'");
    view = finder.findRequiredView(source, R.id.left_arrow, "field 'leftArrow'");
    target.leftArrow = finder.castView(view, R.id.left_arrow, "field 'leftArrow'");
    view = finder.findRequiredView(source, R.id.right_image, "field 'rightImage'");
    target.rightImage = finder.castView(view, R.id.right_image, "field 'rightImage'");
    view = finder.findRequiredView(source, R.id.right_text, "field 'rightText'");
    target.rightText = finder.castView(view, R.id.right_text, "field 'rightText'");
    view = finder.findRequiredView(source, R.id.right_arrow, "field 'rightArrow'");
    target.rightArrow = finder.castView(view, R.id.right_arrow, "field 'rightArrow'");
    view = finder.findRequiredView(source, R.id.done_button, "field 'doneBtn' and method 'submitBasicInfo'");
    target.doneBtn = finder.castView(view, R.id.done_button, "field 'doneBtn'");
    // DebouncingOnClickListener drops a click that comes right after another, which limits
    // repeated submissions from fast taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.submitBasicInfo();
      }
    });
    // left_layout calls selectMale and right_layout calls selectFemale. These two get listeners
    // only, with no fields.
    view = finder.findRequiredView(source, R.id.left_layout, "method 'selectMale'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.selectMale();
      }
    });
    view = finder.findRequiredView(source, R.id.right_layout, "method 'selectFemale'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.selectFemale();
      }
    });
  }

  /**
   * Only the fields are cleared. Listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.titleBar = null;
    target.selectSchool = null;
    target.leftImage = null;
    target.leftText = null;
    target.leftArrow = null;
    target.rightImage = null;
    target.rightText = null;
    target.rightArrow = null;
    target.doneBtn = null;
  }
}
