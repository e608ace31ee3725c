/*
 * Connects RematchActivity to its layout. The constructor finds the title bar and the options
 * RecyclerView by id and stores them in the activity's fields, and unbind sets both back to null.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.widget.MyCustomTitleImgBtnWidget;

public class RematchActivity_ViewBinding implements Unbinder {
  private RematchActivity target;

  @UiThread
  public RematchActivity_ViewBinding(RematchActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.rematch_title_bar, "field 'titleBar'", MyCustomTitleImgBtnWidget.class);
    target.rvOptions = Utils.findRequiredViewAsType(source, R.id.rematch_option, "field 'rvOptions'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RematchActivity target = this.target;
    // Only the first unbind succeeds; target is nulled next, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.rvOptions = null;
  }
}
