/*
 * Connects a CountryListAdapter holder to the item's country-name and prefix views, and clears
 * them again. The constructor finds both views by id in the item view and assigns them to the
 * holder. unbind nulls both and then its target, and it throws if called a second time.
 */
package com.talsavan.telvara.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;

public class CountryListAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private CountryListAdapter.ItemViewHolder target;

  @UiThread
  public CountryListAdapter$ItemViewHolder_ViewBinding(CountryListAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws when its id is missing or the view there has another type.
    target.countryName = Utils.findRequiredViewAsType(source, R.id.country_name, "field 'countryName'", TextView.class);
    target.countryPrefix = Utils.findRequiredViewAsType(source, R.id.country_prefix, "field 'countryPrefix'", TextView.class);
  }

  @Override
  public void unbind() {
    CountryListAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.countryName = null;
    target.countryPrefix = null;

    this.target = null;
  }
}
