/*
 * Butter Knife binding for FullRegInfoCollegeActivity. The constructor stores nine fields: the
 * title bar, the school selector, left and right image, text and arrow views, and the done button.
 * It also wires four clicks: the school selector to selectSchool, the done button to
 * submitBasicInfo, and the two gender layouts to selectMale and selectFemale. Each click goes
 * through DebouncingOnClickListener. The two gender layouts get listeners but no fields.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.widget.MyCustomTitleTextWidget;

public class FullRegInfoCollegeActivity_ViewBinding implements Unbinder {
  private FullRegInfoCollegeActivity target;

  @UiThread
  public FullRegInfoCollegeActivity_ViewBinding(final FullRegInfoCollegeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is not in the inflated layout, so every bound id must
    // exist in activity_full_reg_info_college.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", MyCustomTitleTextWidget.class);
    // One lookup yields both the field and the click target. castView throws if the view is not a
    // TextView.
    view = Utils.findRequiredView(source, R.id.select_school, "field 'selectSchool' and method 'selectSchool'");
    target.selectSchool = Utils.castView(view, R.id.select_school, "field 'selectSchool'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.selectSchool();
      }
    });
    // These six views are fields only. They have no listeners, while taps are taken by left_layout
    // and right_layout below.
    target.leftImage = Utils.findRequiredViewAsType(source, R.id.left_image, "field 'leftImage'", ImageView.class);
    target.leftText = Utils.findRequiredViewAsType(source, R.id.left_text, "field 'leftText'", TextView.class);
    target.leftArrow = Utils.findRequiredViewAsType(source, R.id.left_arrow, "field 'leftArrow'", ImageView.class);
    target.rightImage = Utils.findRequiredViewAsType(source, R.id.right_image, "field 'rightImage'", ImageView.class);
    target.rightText = Utils.findRequiredViewAsType(source, R.id.right_text, "field 'rightText'", TextView.class);
    target.rightArrow = Utils.findRequiredViewAsType(source, R.id.right_arrow, "field 'rightArrow'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.done_button, "field 'doneBtn' and method 'submitBasicInfo'");
    target.doneBtn = Utils.castView(view, R.id.done_button, "field 'doneBtn'", Button.class);
    // DebouncingOnClickListener drops a click that comes right after another, which limits
    // repeated submissions from fast taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.submitBasicInfo();
      }
    });
    // left_layout calls selectMale and right_layout calls selectFemale. These two get listeners
    // only, with no fields.
    view = Utils.findRequiredView(source, R.id.left_layout, "method 'selectMale'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.selectMale();
      }
    });
    // Same pattern as left_layout, with a listener only and no field.
    view = Utils.findRequiredView(source, R.id.right_layout, "method 'selectFemale'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.selectFemale();
      }
    });
  }

  /**
   * Only the fields are cleared. Listeners stay attached to the views.
   */
  @Override
  public void unbind() {
    FullRegInfoCollegeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw rather than null the fields twice.
    this.target = null;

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
