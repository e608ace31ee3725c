/*
 * Binds GuideUploadContactActivity's four view fields to its layout and sends clicks on bt_next to
 * clickUploadContact. Each lookup throws if an id is missing or the view has another type. The
 * clicked view is kept so unbind can clear its listener.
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
import com.talsavan.telvara.widget.MyToolBarWidget;

public class GuideUploadContactActivity_ViewBinding implements Unbinder {
  private GuideUploadContactActivity target;

  /**
   * Kept only so unbind can detach the click listener.
   */
  private View viewNext;

  @UiThread
  public GuideUploadContactActivity_ViewBinding(final GuideUploadContactActivity target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.my_toolbar, "field 'titleBar'", MyToolBarWidget.class);
    target.tvMsg = Utils.findRequiredViewAsType(source, R.id.tv_msg, "field 'tvMsg'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bt_next, "field 'btNext' and method 'clickUploadContact'");
    target.btNext = Utils.castView(view, R.id.bt_next, "field 'btNext'", Button.class);
    viewNext = view;
    // The debouncing listener ignores clicks that follow the previous one too closely, so a double
    // tap normally runs clickUploadContact once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickUploadContact();
      }
    });
    target.ivGuide = Utils.findRequiredViewAsType(source, R.id.iv_guide, "field 'ivGuide'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuideUploadContactActivity target = this.target;
    // Throws on a second call, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.tvMsg = null;
    target.btNext = null;
    target.ivGuide = null;

    // Removing the listener drops the anonymous class that holds target.
    viewNext.setOnClickListener(null);
    viewNext = null;
  }
}
