/*
 * Binds ExpressionMainActivity's four view fields by id from a source view and clears them again
 * on unbind. Every lookup requires the view to exist with the stated type and names the field in
 * its error message.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.view.ExpressionRecyclerView;
import com.talsavan.telvara.widget.MyCustomTitleTextWidget;

public class ExpressionMainActivity_ViewBinding implements Unbinder {
  private ExpressionMainActivity target;

  @UiThread
  public ExpressionMainActivity_ViewBinding(ExpressionMainActivity target, View source) {
    this.target = target;

    target.rv_expression = Utils.findRequiredViewAsType(source, R.id.rv_expression, "field 'rv_expression'", ExpressionRecyclerView.class);
    target.rl_find_expression = Utils.findRequiredViewAsType(source, R.id.rl_find_expression, "field 'rl_find_expression'", RelativeLayout.class);
    target.title_bar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'title_bar'", MyCustomTitleTextWidget.class);
    target.tv_hint_not_expression = Utils.findRequiredViewAsType(source, R.id.tv_hint_not_expression, "field 'tv_hint_not_expression'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExpressionMainActivity target = this.target;
    // target is null after the first unbind, so a second call throws instead of silently clearing
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views.
    target.rv_expression = null;
    target.rl_find_expression = null;
    target.title_bar = null;
    target.tv_hint_not_expression = null;
  }
}
