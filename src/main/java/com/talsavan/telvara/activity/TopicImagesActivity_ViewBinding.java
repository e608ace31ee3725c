/*
 * Binds TopicImagesActivity's viewPager field to the view with id view_pager in source, and throws
 * if the view is missing or is not a ViewPager. unbind clears the field and the target, and throws
 * IllegalStateException on a second call.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;

public class TopicImagesActivity_ViewBinding implements Unbinder {
  private TopicImagesActivity target;

  @UiThread
  public TopicImagesActivity_ViewBinding(TopicImagesActivity target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
  }

  @CallSuper
  public void unbind() {
    TopicImagesActivity target = this.target;
    if(target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      this.target = null;

      target.viewPager = null;
    }
  }
}
