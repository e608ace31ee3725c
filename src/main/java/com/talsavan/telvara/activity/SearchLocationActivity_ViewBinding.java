/*
 * Connects the location search screen's input, button, no-data label and list to their layout
 * views, and routes debounced clicks on the button to setCancelSearchListener. Each lookup fails
 * if the view is absent or of the wrong type.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;

public class SearchLocationActivity_ViewBinding implements Unbinder {
  private SearchLocationActivity target;

  /**
   * Held separately so unbind can remove the click listener after the target's fields have been
   * nulled.
   */
  private View tvCancelSearchView;

  @UiThread
  public SearchLocationActivity_ViewBinding(final SearchLocationActivity target, View source) {
    this.target = target;

    View view;
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.select_loc_name_et, "field 'etSearch'", EditText.class);
    view = Utils.findRequiredView(source, R.id.select_loc_find_cancel, "field 'tvCancelSearch' and method 'setCancelSearchListener'");
    target.tvCancelSearch = Utils.castView(view, R.id.select_loc_find_cancel, "field 'tvCancelSearch'", TextView.class);
    tvCancelSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setCancelSearchListener();
      }
    });
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.select_loc_no_data_tv, "field 'tvNoData'", TextView.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.select_loc_rv, "field 'rv'", RecyclerView.class);
  }

    @Override
    public void unbind() {
        SearchLocationActivity target = this.target;
        // A second unbind throws, because the first one sets target to null before clearing
        // anything.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etSearch = null;
        target.tvCancelSearch = null;
        target.tvNoData = null;
        target.rv = null;

        // Detaching the listener drops the anonymous listener's reference to the activity.
        tvCancelSearchView.setOnClickListener(null);
        tvCancelSearchView = null;
    }
}
