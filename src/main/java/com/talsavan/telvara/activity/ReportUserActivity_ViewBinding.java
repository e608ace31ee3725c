/*
 * Connects ReportUserActivity's @BindView fields to the views in its layout and later disconnects
 * them. The constructor looks up each of the eight views by id inside source and stores it on the
 * target, failing with the quoted field name if a view is missing or has another type. unbind
 * clears those fields once and rejects a second call.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.widget.ComplexTitleWidget;

public class ReportUserActivity_ViewBinding implements Unbinder {
  private ReportUserActivity target;

  @UiThread
  public ReportUserActivity_ViewBinding(ReportUserActivity target, View source) {
    // Kept so that unbind knows which activity to clear; a null value marks the bindings as
    // already released.
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", ComplexTitleWidget.class);
    target.tvSubmit = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
    target.tvSeqing = Utils.findRequiredViewAsType(source, R.id.tv_seqing, "field 'tvSeqing'", TextView.class);
    target.tvSaorao = Utils.findRequiredViewAsType(source, R.id.tv_saorao, "field 'tvSaorao'", TextView.class);
    target.tvLaji = Utils.findRequiredViewAsType(source, R.id.tv_laji, "field 'tvLaji'", TextView.class);
    target.tvCailiao = Utils.findRequiredViewAsType(source, R.id.tv_cailiao, "field 'tvCailiao'", TextView.class);
    target.tvWeifa = Utils.findRequiredViewAsType(source, R.id.tv_weifa, "field 'tvWeifa'", TextView.class);
    target.tvChuanxiao = Utils.findRequiredViewAsType(source, R.id.tv_chuanxiao, "field 'tvChuanxiao'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReportUserActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.tvSubmit = null;
    target.tvSeqing = null;
    target.tvSaorao = null;
    target.tvLaji = null;
    target.tvCailiao = null;
    target.tvWeifa = null;
    target.tvChuanxiao = null;
  }
}
