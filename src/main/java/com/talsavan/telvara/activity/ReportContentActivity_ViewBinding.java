/*
 * Binds ReportContentActivity's title bar and its five reason rows from the given root view, and
 * clears those fields again in unbind. Every lookup is required, so a layout missing any of these
 * ids fails at bind time, with the field name in the message.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.widget.ComplexTitleWidget;

public class ReportContentActivity_ViewBinding implements Unbinder {
  private ReportContentActivity target;

  @UiThread
  public ReportContentActivity_ViewBinding(ReportContentActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", ComplexTitleWidget.class);
    // List order report_content0 to report_content4 defines the row index that the activity pairs
    // with its reason strings.
    target.reportContentViews = Utils.listOf(
        Utils.findRequiredView(source, R.id.report_content0, "field 'reportContentViews'"),
        Utils.findRequiredView(source, R.id.report_content1, "field 'reportContentViews'"),
        Utils.findRequiredView(source, R.id.report_content2, "field 'reportContentViews'"),
        Utils.findRequiredView(source, R.id.report_content3, "field 'reportContentViews'"),
        Utils.findRequiredView(source, R.id.report_content4, "field 'reportContentViews'"));
  }

  @Override
  public void unbind() {
    ReportContentActivity target = this.target;
    // unbind works once; because target is nulled right after, a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.reportContentViews = null;
  }
}
