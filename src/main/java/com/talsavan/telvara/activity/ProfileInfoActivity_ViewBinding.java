/*
 * Binding code for ProfileInfoActivity: the constructor looks up the toolbar and the four section
 * containers in source and assigns them to the activity's fields, and unbind clears them again.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.widget.MyToolBarWidget;

public class ProfileInfoActivity_ViewBinding implements Unbinder {
  private ProfileInfoActivity target;

  @UiThread
  public ProfileInfoActivity_ViewBinding(ProfileInfoActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when no view has this ID or the view has another type; the
    // quoted string names the field in that error.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.my_toolbar, "field 'titleBar'", MyToolBarWidget.class);
    target.ll_private = Utils.findRequiredViewAsType(source, R.id.ll_private, "field 'll_private'", LinearLayout.class);
    target.ll_schools = Utils.findRequiredViewAsType(source, R.id.ll_schools, "field 'll_schools'", LinearLayout.class);
    target.ll_careers = Utils.findRequiredViewAsType(source, R.id.ll_careers, "field 'll_careers'", LinearLayout.class);
    target.ll_info = Utils.findRequiredViewAsType(source, R.id.ll_info, "field 'll_info'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileInfoActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.ll_private = null;
    target.ll_schools = null;
    target.ll_careers = null;
    target.ll_info = null;
  }
}
