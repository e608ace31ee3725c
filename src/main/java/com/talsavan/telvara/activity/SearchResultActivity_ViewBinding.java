/*
 * Binds SearchResultActivity's keyword field, cancel text and result list to views in source, and
 * forwards clicks on the first two to tvSearchOnclicked and setSearchCancelListener. Lookups go
 * through Utils, which throws when an id is absent, and castView checks the found view against the
 * declared type. unbind reverses every step and throws IllegalStateException if the bindings were
 * already cleared.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;

public class SearchResultActivity_ViewBinding implements Unbinder {
  private SearchResultActivity target;

  private View viewSearchKeyword;

  private View viewSearchCancel;

  @UiThread
  public SearchResultActivity_ViewBinding(final SearchResultActivity target, View source) {
    this.target = target;

    View view;
    // The same view is both a field and a click target, so it is found once with findRequiredView
    // and then cast, rather than looked up twice.
    view = Utils.findRequiredView(source, R.id.tv_search_keyword, "field 'etSearchKeyword' and method 'tvSearchOnclicked'");
    target.etSearchKeyword = Utils.castView(view, R.id.tv_search_keyword, "field 'etSearchKeyword'", EditText.class);
    viewSearchKeyword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tvSearchOnclicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.search_result_search_cancel, "field 'tvSearchCancel' and method 'setSearchCancelListener'");
    target.tvSearchCancel = Utils.castView(view, R.id.search_result_search_cancel, "field 'tvSearchCancel'", TextView.class);
    // Held so unbind can remove this listener later.
    viewSearchCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setSearchCancelListener();
      }
    });
    target.rv = Utils.findRequiredViewAsType(source, R.id.search_result_rv, "field 'rv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchResultActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etSearchKeyword = null;
    target.tvSearchCancel = null;
    target.rv = null;

    // The listeners capture target, so detaching them here stops the views from keeping the
    // activity reachable.
    viewSearchKeyword.setOnClickListener(null);
    viewSearchKeyword = null;
    viewSearchCancel.setOnClickListener(null);
    viewSearchCancel = null;
  }
}
