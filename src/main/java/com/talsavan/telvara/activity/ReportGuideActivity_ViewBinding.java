/*
 * Binds the guide screen's views and attaches a debouncing click listener to each of the four rows
 * and to goto_profile. Each listener calls the matching activity method, since those methods'
 * @OnClick annotations carry no ids. Each clicked view is also kept in a private field so unbind
 * can detach the listeners after nulling the activity's fields. A second unbind throws because
 * target is already null.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.widget.ComplexTitleWidget;

public class ReportGuideActivity_ViewBinding implements Unbinder {
  private ReportGuideActivity target;

  private View reportTrendsView;

  private View reportRepliesView;

  private View reportMsgView;

  private View reportProfileView;

  private View gotoProfileView;

  @UiThread
  public ReportGuideActivity_ViewBinding(final ReportGuideActivity target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", ComplexTitleWidget.class);
    // The description string is what a failed required lookup reports, naming both the field and
    // the method bound to that view.
    view = Utils.findRequiredView(source, R.id.report_trends, "field 'reportTrends' and method 'reportTrends'");
    target.reportTrends = view;
    reportTrendsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reportTrends();
      }
    });
    // The same view serves as the activity's field and as this class's own reference for later
    // unbinding.
    view = Utils.findRequiredView(source, R.id.report_replies, "field 'reportReplies' and method 'setReportReplies'");
    target.reportReplies = view;
    reportRepliesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setReportReplies();
      }
    });
    view = Utils.findRequiredView(source, R.id.report_msg, "field 'reportMsg' and method 'reportMsg'");
    target.reportMsg = view;
    reportMsgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reportMsg();
      }
    });
    view = Utils.findRequiredView(source, R.id.report_profile, "field 'reportProfile' and method 'setReportProfile'");
    target.reportProfile = view;
    reportProfileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setReportProfile();
      }
    });
    target.reportGuideImg = Utils.findRequiredViewAsType(source, R.id.report_guide_img, "field 'reportGuideImg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.goto_profile, "field 'gotoProfile' and method 'gotoProfile'");
    // Looked up as a plain View for the listener, then cast to TextView for the field; the cast
    // fails at bind time if the layout uses another type.
    target.gotoProfile = Utils.castView(view, R.id.goto_profile, "field 'gotoProfile'", TextView.class);
    gotoProfileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoProfile();
      }
    });
    // A required lookup with no click handler, so it gets no private reference.
    target.reportGuideLayout = Utils.findRequiredViewAsType(source, R.id.report_guide_layout, "field 'reportGuideLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ReportGuideActivity target = this.target;
    // Nulling target first makes any later unbind call fail at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.reportTrends = null;
    target.reportReplies = null;
    target.reportMsg = null;
    target.reportProfile = null;
    target.reportGuideImg = null;
    target.gotoProfile = null;
    target.reportGuideLayout = null;

    // Detaching each listener drops the anonymous listener's hold on the activity before the view
    // reference itself is cleared.
    reportTrendsView.setOnClickListener(null);
    reportTrendsView = null;
    reportRepliesView.setOnClickListener(null);
    reportRepliesView = null;
    reportMsgView.setOnClickListener(null);
    reportMsgView = null;
    reportProfileView.setOnClickListener(null);
    reportProfileView = null;
    gotoProfileView.setOnClickListener(null);
    gotoProfileView = null;
  }
}
