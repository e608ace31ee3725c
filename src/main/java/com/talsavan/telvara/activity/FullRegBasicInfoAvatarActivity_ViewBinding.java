/*
 * Binds the avatar screen's views from the inflated layout into the activity's fields and routes
 * clicks on four views to its click methods. The clickable views are kept in fields so unbind can
 * detach their listeners after clearing the activity's fields.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.CallSuper;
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

public class FullRegBasicInfoAvatarActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value here is how a second unbind is detected.
   */
  private FullRegBasicInfoAvatarActivity target;

  private View viewSubmitButton;

  private View viewAddAvatarLayout;

  private View viewFemaleLabel;

  private View viewMaleLabel;

  @UiThread
  public FullRegBasicInfoAvatarActivity_ViewBinding(final FullRegBasicInfoAvatarActivity target,
      View source) {
    this.target = target;

    View view;
    // Each lookup fails with the quoted field description if the layout lacks the id or the view
    // has another type.
    target.bigTitle = Utils.findRequiredViewAsType(source, R.id.big_title, "field 'bigTitle'", TextView.class);
    target.avaterLabel = Utils.findRequiredViewAsType(source, R.id.avater_label, "field 'avaterLabel'", TextView.class);
    target.fullAvatarImage = Utils.findRequiredViewAsType(source, R.id.full_avatar_image, "field 'fullAvatarImage'", ImageView.class);
    target.genderLabel = Utils.findRequiredViewAsType(source, R.id.gender_label, "field 'genderLabel'", TextView.class);
    // One view serves both as a field and as a click source: it is found once, then cast for the
    // field.
    view = Utils.findRequiredView(source, R.id.female_label, "field 'femaleLabel' and method 'selectFemale'");
    target.femaleLabel = Utils.castView(view, R.id.female_label, "field 'femaleLabel'", TextView.class);
    viewFemaleLabel = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks before they reach selectFemale.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectFemale();
      }
    });
    view = Utils.findRequiredView(source, R.id.male_label, "field 'maleLabel' and method 'selectMale'");
    target.maleLabel = Utils.castView(view, R.id.male_label, "field 'maleLabel'", TextView.class);
    viewMaleLabel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectMale();
      }
    });
    view = Utils.findRequiredView(source, R.id.submit_button, "field 'submitButton' and method 'submitBasicInfo'");
    target.submitButton = Utils.castView(view, R.id.submit_button, "field 'submitButton'", Button.class);
    viewSubmitButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.submitBasicInfo();
      }
    });
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", MyCustomTitleTextWidget.class);
    // This id binds only a click method, so no activity field is set for it.
    view = Utils.findRequiredView(source, R.id.add_avatar_layout, "method 'setIvAvatar'");
    viewAddAvatarLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setIvAvatar();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FullRegBasicInfoAvatarActivity target = this.target;
    // Calling unbind twice throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bigTitle = null;
    target.avaterLabel = null;
    target.fullAvatarImage = null;
    target.genderLabel = null;
    target.femaleLabel = null;
    target.maleLabel = null;
    target.submitButton = null;
    target.titleBar = null;

    // The anonymous listeners capture target, so they are cleared from each view before the
    // reference is dropped.
    viewFemaleLabel.setOnClickListener(null);
    viewFemaleLabel = null;
    viewMaleLabel.setOnClickListener(null);
    viewMaleLabel = null;
    viewSubmitButton.setOnClickListener(null);
    viewSubmitButton = null;
    viewAddAvatarLayout.setOnClickListener(null);
    viewAddAvatarLayout = null;
  }
}
