/*
 * Binds ExpressionFindTagActivity's four view fields by id from a source view and clears them
 * again on unbind. Each lookup through Utils.findRequiredViewAsType requires a view with that id
 * and type, and the quoted field name is used in its error message.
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
import com.telvara.tatalib.widget.ClearEditText;
import com.telvara.tatalib.widget.FlowLayout;

public class ExpressionFindTagActivity_ViewBinding implements Unbinder {
  private ExpressionFindTagActivity target;

  @UiThread
  public ExpressionFindTagActivity_ViewBinding(ExpressionFindTagActivity target, View source) {
    this.target = target;

    target.ll_edit = Utils.findRequiredViewAsType(source, R.id.ll_edit, "field 'll_edit'", LinearLayout.class);
    target.et_find = Utils.findRequiredViewAsType(source, R.id.et_find, "field 'et_find'", ClearEditText.class);
    target.tv_finish = Utils.findRequiredViewAsType(source, R.id.tv_finish, "field 'tv_finish'", TextView.class);
    target.fl_expression_tag = Utils.findRequiredViewAsType(source, R.id.fl_expression_tag, "field 'fl_expression_tag'", FlowLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExpressionFindTagActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views.
    target.ll_edit = null;
    target.et_find = null;
    target.tv_finish = null;
    target.fl_expression_tag = null;
  }
}
