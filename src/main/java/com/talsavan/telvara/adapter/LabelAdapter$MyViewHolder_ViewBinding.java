/*
 * Finds the topic row's label and info TextViews in the row's root view, sets them on
 * LabelAdapter.MyViewHolder, and nulls them on unbind. The first unbind clears the target
 * reference, so a second call throws IllegalStateException.
 */
package com.talsavan.telvara.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.talsavan.telvara.R;

public class LabelAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private LabelAdapter.MyViewHolder target;

  @UiThread
  public LabelAdapter$MyViewHolder_ViewBinding(LabelAdapter.MyViewHolder target, View source
  ) {
    this.target = target;

    target.tv_label = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_label, "field 'tv_label'", TextView.class);
    target.tv_labelInfo = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_label_info, "field 'tv_labelInfo'", TextView.class);
  }

  @Override
  public void unbind() {
    LabelAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_label = null;
    target.tv_labelInfo = null;
  }
}
