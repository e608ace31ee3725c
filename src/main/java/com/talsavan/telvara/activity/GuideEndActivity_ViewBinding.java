/*
 * Binds tvMsg, btNext and ivGuide on GuideEndActivity from a source view and routes btNext clicks
 * to clickDiscovery through a debouncing listener. unbind clears the fields and detaches the
 * listener. A second unbind throws IllegalStateException.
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

public class GuideEndActivity_ViewBinding implements Unbinder {
  private GuideEndActivity target;

  private View btNextView;

  @UiThread
  public GuideEndActivity_ViewBinding(GuideEndActivity target, View source) {
    this.target = target;

    target.tvMsg = Utils.findRequiredViewAsType(source, R.id.tv_msg, "field 'tvMsg'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.bt_next, "field 'btNext' and method 'clickDiscovery'");
    target.btNext = Utils.castView(view, R.id.bt_next, "field 'btNext'", Button.class);
    // Kept so unbind can remove the listener after target.btNext has been nulled.
    btNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.clickDiscovery();
      }
    });
    target.ivGuide = Utils.findRequiredViewAsType(source, R.id.iv_guide, "field 'ivGuide'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuideEndActivity target = this.target;
    // target is null only after a previous unbind, so this throw marks a repeated call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMsg = null;
    target.btNext = null;
    target.ivGuide = null;

    btNextView.setOnClickListener(null);
    btNextView = null;
  }
}
