/*
 * Binds ChooseCountryActivity's title bar, country list, empty panel and reload text from a given
 * root, failing with a message that names the field if a required view is missing or of the wrong
 * type. Clicks on the empty panel go through a debouncing listener, which drops rapid repeat
 * clicks, to getPrefixInfoAgain. unbind nulls the fields, removes that listener and throws
 * IllegalStateException if called a second time.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.widget.MyCustomTitleImgBtnWidget;

public class ChooseCountryActivity_ViewBinding implements Unbinder {
  private ChooseCountryActivity target;

  /**
   * Kept here so unbind can still reach the view after the activity's field has been cleared.
   */
  private View emptyLayoutView;

  @UiThread
  public ChooseCountryActivity_ViewBinding(final ChooseCountryActivity target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", MyCustomTitleImgBtnWidget.class);
    target.countryList = Utils.findRequiredViewAsType(source, R.id.country_list, "field 'countryList'", RecyclerView.class);
    // One lookup serves both the field and the click binding, so the error text names both.
    view = Utils.findRequiredView(source, R.id.empty_layout, "field 'emptyLayout' and method 'getPrefixInfoAgain'");
    target.emptyLayout = Utils.castView(view, R.id.empty_layout, "field 'emptyLayout'", LinearLayout.class);
    emptyLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getPrefixInfoAgain();
      }
    });
    target.reloadText = Utils.findRequiredViewAsType(source, R.id.empty_placeholde_txt, "field 'reloadText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseCountryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.countryList = null;
    target.emptyLayout = null;
    target.reloadText = null;

    // Removing the listener stops the view from calling into the activity after unbind.
    emptyLayoutView.setOnClickListener(null);
    emptyLayoutView = null;
  }
}
