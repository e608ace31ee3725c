/*
 * Connects SearchPersonActivity's fields to the views of its layout and routes clicks on the back
 * icon to backListener. The constructor fails fast through Utils when a required id is missing
 * from source. unbind clears the fields and the back listener, and can run only once, since a
 * second call finds target null and throws IllegalStateException.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;

public class SearchPersonActivity_ViewBinding implements Unbinder {
  private SearchPersonActivity target;

  private View viewBack;

  @UiThread
  public SearchPersonActivity_ViewBinding(final SearchPersonActivity target, View source) {
    this.target = target;

    View view;
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_find, "field 'etSearch'", EditText.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", LinearLayout.class);
    target.tvNoResult = Utils.findRequiredViewAsType(source, R.id.empty_placeholde_txt, "field 'tvNoResult'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'backListener'");
    // The back view is kept so unbind can detach its listener; DebouncingOnClickListener ignores
    // rapid repeated taps.
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backListener();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchPersonActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etSearch = null;
    target.emptyLayout = null;
    target.tvNoResult = null;

    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
