/*
 * Fills ExpressionManagerActivity's five view fields from the source view, looking each one up by
 * id and expected type. If a view is missing, the lookup fails with the quoted field name. unbind
 * nulls the same fields and can run only once per binding.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.widget.MyCustomTitleTextWidget;

public class ExpressionManagerActivity_ViewBinding implements Unbinder {
  private ExpressionManagerActivity target;

  @UiThread
  public ExpressionManagerActivity_ViewBinding(ExpressionManagerActivity target, View source) {
    this.target = target;

    target.rv_expression_manager = Utils.findRequiredViewAsType(source, R.id.rv_expression_manager, "field " +
            "'rv_expression_manager'", RecyclerView.class);
    target.title_bar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'title_bar'", MyCustomTitleTextWidget
            .class);
    target.rl_bottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'rl_bottom'", RelativeLayout.class);
    target.tv_top = Utils.findRequiredViewAsType(source, R.id.tv_top, "field 'tv_top'", TextView.class);
    target.tv_delete = Utils.findRequiredViewAsType(source, R.id.tv_delete, "field 'tv_delete'", TextView.class);
  }

    @Override
    public void unbind() {
        ExpressionManagerActivity target = this.target;
        // A second unbind finds target already null and throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are nulled, so even this first call marks the binding as used.
        this.target = null;

        target.rv_expression_manager = null;
        target.title_bar = null;
        target.rl_bottom = null;
        target.tv_top = null;
        target.tv_delete = null;
    }
}
