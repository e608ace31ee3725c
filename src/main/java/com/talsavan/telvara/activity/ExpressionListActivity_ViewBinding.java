/*
 * Binds ExpressionListActivity's six view fields by id from a source view and clears them on
 * unbind. Each Utils.findRequiredViewAsType call requires a view with that id and type and names
 * the field in its error message, so a layout without one fails at bind time rather than later on
 * use.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.view.ExpressionRecyclerView;
import com.telvara.tatalib.widget.ClearEditText;
import com.telvara.tatalib.widget.FlowLayout;

public class ExpressionListActivity_ViewBinding implements Unbinder {
  private ExpressionListActivity target;

  @UiThread
  public ExpressionListActivity_ViewBinding(ExpressionListActivity target, View source) {
    this.target = target;

    target.rv_expression = Utils.findRequiredViewAsType(source, R.id.rv_expression, "field 'rv_expression'", ExpressionRecyclerView.class);
    target.et_find = Utils.findRequiredViewAsType(source, R.id.et_find, "field 'et_find'", ClearEditText.class);
    target.tv_finish = Utils.findRequiredViewAsType(source, R.id.tv_finish, "field 'tv_finish'", TextView.class);
    target.fl_expression_tag = Utils.findRequiredViewAsType(source, R.id.fl_expression_tag, "field 'fl_expression_tag'", FlowLayout.class);
    target.ll_tag = Utils.findRequiredViewAsType(source, R.id.ll_tag, "field 'll_tag'", LinearLayout.class);
    target.tv_hint_not_expression = Utils.findRequiredViewAsType(source, R.id.tv_hint_not_expression, "field 'tv_hint_not_expression'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExpressionListActivity target = this.target;
    // Throws on a second unbind, because target was nulled by the first, so the binding is
    // released at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field drops the activity's references to the views.
    target.rv_expression = null;
    target.et_find = null;
    target.tv_finish = null;
    target.fl_expression_tag = null;
    target.ll_tag = null;
    target.tv_hint_not_expression = null;
  }
}
