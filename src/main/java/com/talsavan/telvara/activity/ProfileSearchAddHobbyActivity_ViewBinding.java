/*
 * Binding code for ProfileSearchAddHobbyActivity: the constructor looks up each bound view in
 * source, assigns it to the activity's field, and wires the back and finish containers to
 * setFlBack and setFinishListener. The two clickable views are kept so unbind can detach their
 * listeners after clearing the fields. unbind may be called only once.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;

public class ProfileSearchAddHobbyActivity_ViewBinding implements Unbinder {
  private ProfileSearchAddHobbyActivity target;

  private View backView;

  private View finishView;

  @UiThread
  public ProfileSearchAddHobbyActivity_ViewBinding(ProfileSearchAddHobbyActivity target,
      View source) {
    this.target = target;

    // One lookup serves both the flBack field and its click handler, and the message names both
    // for the error raised when the view is missing.
    View backLayout = Utils.findRequiredView(source, R.id.profile_add_back_fl, "field 'flBack' and method 'setFlBack'");
    // castView checks that the found view is a FrameLayout before it is stored.
    target.flBack = Utils.castView(backLayout, R.id.profile_add_back_fl, "field 'flBack'", FrameLayout.class);
    backView = backLayout;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a fast double tap
    // does not call setFlBack twice.
    backLayout.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setFlBack();
      }
    });
    target.etInput = Utils.findRequiredViewAsType(source, R.id.profile_add_input_et, "field 'etInput'", EditText.class);
    View finishLayout = Utils.findRequiredView(source, R.id.profile_add_finish_fl, "field 'flFinish' and method 'setFinishListener'");
    target.flFinish = Utils.castView(finishLayout, R.id.profile_add_finish_fl, "field 'flFinish'", FrameLayout.class);
    finishView = finishLayout;
    // The same debouncing keeps a quick double tap from calling setFinishListener twice.
    finishLayout.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setFinishListener();
      }
    });
    target.rvAdding = Utils.findRequiredViewAsType(source, R.id.profile_add_adding_rv, "field 'rvAdding'", RecyclerView.class);
    target.llNoResult = Utils.findRequiredViewAsType(source, R.id.profile_add_no_result_ll, "field 'llNoResult'", LinearLayout.class);
    target.tvNoResult = Utils.findRequiredViewAsType(source, R.id.profile_search_hobby_no_reslut_tv, "field 'tvNoResult'", TextView.class);
    target.lv = Utils.findRequiredViewAsType(source, R.id.profile_add_lv, "field 'lv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileSearchAddHobbyActivity target = this.target;
    // A second call throws, because target is set to null on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flBack = null;
    target.etInput = null;
    target.flFinish = null;
    target.rvAdding = null;
    target.llNoResult = null;
    target.tvNoResult = null;
    target.lv = null;

    // The listeners are removed so these views no longer refer to the cleared activity.
    backView.setOnClickListener(null);
    backView = null;
    finishView.setOnClickListener(null);
    finishView = null;
  }
}
