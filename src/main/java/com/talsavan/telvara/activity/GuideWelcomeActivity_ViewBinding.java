/*
 * Binds GuideWelcomeActivity's message, button and image fields to its layout and forwards clicks
 * on bt_next to clickGotoCheck. Each lookup throws if the id is missing or the view has another
 * type. unbind clears the fields and the listener, and may run once only.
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

public class GuideWelcomeActivity_ViewBinding implements Unbinder {
  private GuideWelcomeActivity target;

  /**
   * Held only so unbind can remove the click listener.
   */
  private View viewNext;

  @UiThread
  public GuideWelcomeActivity_ViewBinding(final GuideWelcomeActivity target, View source) {
    this.target = target;

    View view;
    target.tvMsg = Utils.findRequiredViewAsType(source, R.id.tv_msg, "field 'tvMsg'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bt_next, "field 'btNext' and method 'clickGotoCheck'");
    target.btNext = Utils.castView(view, R.id.bt_next, "field 'btNext'", Button.class);
    viewNext = view;
    // The debouncing listener ignores clicks that follow the previous one too closely, so a double
    // tap normally starts the next screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickGotoCheck();
      }
    });
    target.ivGuide = Utils.findRequiredViewAsType(source, R.id.iv_guide, "field 'ivGuide'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuideWelcomeActivity target = this.target;
    // The first call nulls target, so a repeated unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMsg = null;
    target.btNext = null;
    target.ivGuide = null;

    // Clearing the listener drops the anonymous class, which holds target.
    viewNext.setOnClickListener(null);
    viewNext = null;
  }
}
