/*
 * Binds the second report screen's title bar, description field, image grid and scroll view. It
 * also routes clicks on submit_button to submitReport. unbind nulls those fields and detaches the
 * submit listener; it works only once, after which target is null and a second call throws.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.widget.MyToolBarWidget;

public class ReportContentNextActivity_ViewBinding implements Unbinder {
  private ReportContentNextActivity target;

  /**
   * Kept only so unbind can remove the click listener; the submit button is not exposed as a field
   * on the activity.
   */
  private View submitView;

  @UiThread
  public ReportContentNextActivity_ViewBinding(final ReportContentNextActivity target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", MyToolBarWidget.class);
    target.reportDescription = Utils.findRequiredViewAsType(source, R.id.et_report_description, "field 'reportDescription'", EditText.class);
    target.reportImgRv = Utils.findRequiredViewAsType(source, R.id.report_img_panel, "field 'reportImgRv'", RecyclerView.class);
    target.reportScroolView = Utils.findRequiredViewAsType(source, R.id.report_scrool_view, "field 'reportScroolView'", ScrollView.class);
    view = Utils.findRequiredView(source, R.id.submit_button, "method 'submitReport'");
    submitView = view;
    // Butter Knife's debouncing listener ignores rapid repeat clicks, so one burst of taps opens
    // one confirm popup.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submitReport();
      }
    });
  }

  @Override
  public void unbind() {
    ReportContentNextActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.reportDescription = null;
    target.reportImgRv = null;
    target.reportScroolView = null;

    // Clearing the listener drops the anonymous listener that captured the activity.
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
