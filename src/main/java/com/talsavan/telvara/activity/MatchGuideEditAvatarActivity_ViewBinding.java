/*
 * Connects MatchGuideEditAvatarActivity's fields to its layout views and routes two clicks for
 * ButterKnife. The constructor looks up each required view in source and assigns it to the
 * matching target field. For my_avatar and cmd_btn it also keeps the view and installs a
 * DebouncingOnClickListener, which calls selectNewAvatar or submitAvatar. unbind reverses all of
 * this exactly once.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.widget.ComplexTitleWidget;

public class MatchGuideEditAvatarActivity_ViewBinding implements Unbinder {
  private MatchGuideEditAvatarActivity target;

  /**
   * Kept only so unbind can remove the click listener it set.
   */
  private View myAvatarView;

  private View cmdBtnView;

  @UiThread
  public MatchGuideEditAvatarActivity_ViewBinding(final MatchGuideEditAvatarActivity target,
      View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", ComplexTitleWidget.class);
    // The description string ends up in the error that ButterKnife raises when the view is
    // missing; one view serves both the field and the click method.
    view = Utils.findRequiredView(source, R.id.my_avatar, "field 'ivAvatar' and method 'selectNewAvatar'");
    target.ivAvatar = Utils.castView(view, R.id.my_avatar, "field 'ivAvatar'", ImageView.class);
    myAvatarView = view;
    // The debouncing listener keeps a quick double tap from starting the picker twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectNewAvatar();
      }
    });
    target.myName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'myName'", TextView.class);
    target.myGender = Utils.findRequiredViewAsType(source, R.id.user_gender, "field 'myGender'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.cmd_btn, "field 'cmdBtn' and method 'submitAvatar'");
    target.cmdBtn = Utils.castView(view, R.id.cmd_btn, "field 'cmdBtn'", TextView.class);
    cmdBtnView = view;
    // Submit goes through the same debounced path, so one tap starts at most one upload request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.submitAvatar();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MatchGuideEditAvatarActivity target = this.target;
    // A second unbind throws instead of dereferencing the views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.ivAvatar = null;
    target.myName = null;
    target.myGender = null;
    target.cmdBtn = null;

    // Listeners are removed before the references are dropped, so the views no longer call back
    // into the activity.
    myAvatarView.setOnClickListener(null);
    myAvatarView = null;
    cmdBtnView.setOnClickListener(null);
    cmdBtnView = null;
  }
}
