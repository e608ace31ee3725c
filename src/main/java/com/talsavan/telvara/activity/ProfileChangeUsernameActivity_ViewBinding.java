/*
 * Connects ProfileChangeUsernameActivity to its layout. The constructor finds the title bar and
 * the edit field by id in source and stores them in the activity's fields, and unbind sets those
 * fields back to null.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.widget.MyCustomTitleTextWidget;
import com.telvara.tatalib.widget.ClearEditText;

public class ProfileChangeUsernameActivity_ViewBinding implements Unbinder {
  private ProfileChangeUsernameActivity target;

  @UiThread
  public ProfileChangeUsernameActivity_ViewBinding(ProfileChangeUsernameActivity target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view has another type, and the
    // quoted text names the field in that error.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar_change_username, "field 'titleBar'", MyCustomTitleTextWidget.class);
    target.etUsername = Utils.findRequiredViewAsType(source, R.id.profile_change_username_et, "field 'etUsername'", ClearEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileChangeUsernameActivity target = this.target;
    // Only the first unbind succeeds, because the next line nulls target and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.etUsername = null;
  }
}
