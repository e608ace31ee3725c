/*
 * Binds FillInfoGuideActivity's title bar and both guide rows, and wires each row's click to
 * gotoFillSchoolInfo or gotoFillCompanyInfo. The row views are also kept in this binding, so
 * unbind can detach their listeners after clearing the activity's fields. Each click is routed
 * through DebouncingOnClickListener.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.widget.MyToolBarWidget;

public class FillInfoGuideActivity_ViewBinding implements Unbinder {
  private FillInfoGuideActivity target;

  /**
   * Held here as well as in the activity, so unbind can still reach the views after it has nulled
   * the activity's fields.
   */
  private View fillSchoolGuideView;
  private View fillCompanyGuideView;

  @UiThread
  public FillInfoGuideActivity_ViewBinding(FillInfoGuideActivity target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", MyToolBarWidget.class);
    view = Utils.findRequiredView(source, R.id.fill_school_guide, "field 'fillSchoolInfoGuide' and " +
        "method 'gotoFillSchoolInfo'");
    target.fillSchoolInfoGuide = view;
    fillSchoolGuideView = view;
    // DebouncingOnClickListener drops a second click that arrives before the first has been
    // handled, so gotoFillSchoolInfo does not open the editor twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoFillSchoolInfo();
      }
    });
    view = Utils.findRequiredView(source, R.id.fill_company_guide, "field 'fillCompanyInfoGuide' and " +
        "method 'gotoFillCompanyInfo'");
    target.fillCompanyInfoGuide = view;
    fillCompanyGuideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoFillCompanyInfo();
      }
    });
  }

    @Override
    public void unbind() {
        FillInfoGuideActivity target = this.target;
        // A repeated unbind throws because target was already cleared the first time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.fillSchoolInfoGuide = null;
        target.fillCompanyInfoGuide = null;

        // Detaching the listeners drops their references to the activity held through `target`.
        fillSchoolGuideView.setOnClickListener(null);
        fillSchoolGuideView = null;
        fillCompanyGuideView.setOnClickListener(null);
        fillCompanyGuideView = null;
    }
}
