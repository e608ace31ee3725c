/*
 * Binds the three views of one location row into its holder's fields and clears them again on
 * unbind, which must follow the constructor and can run only once.
 */
package com.talsavan.telvara.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;

public class SelectLocationAdapter$SelectLocationHolder_ViewBinding implements Unbinder {
  private SelectLocationAdapter.SelectLocationHolder target;

  @UiThread
  public SelectLocationAdapter$SelectLocationHolder_ViewBinding(SelectLocationAdapter.SelectLocationHolder target,
      View source) {
    this.target = target;

    // Each lookup throws an IllegalStateException naming the field if the id is missing from the
    // row or the view has the wrong type.
    target.llItem = Utils.findRequiredViewAsType(source, R.id.item_select_location, "field 'llItem'", LinearLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.item_select_location_name, "field 'tvName'", TextView.class);
    target.tvDes = Utils.findRequiredViewAsType(source, R.id.item_select_location_des, "field 'tvDes'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectLocationAdapter.SelectLocationHolder target = this.target;
    // Calling unbind a second time throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llItem = null;
    target.tvName = null;
    target.tvDes = null;
  }
}
