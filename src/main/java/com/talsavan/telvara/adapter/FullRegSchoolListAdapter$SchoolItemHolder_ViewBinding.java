/*
 * Binds the three view fields of a school list row holder to their views, and clears them on
 * unbind. Lookups fail with the field name when an id is missing from the layout. A second unbind
 * throws, because target is cleared before the fields.
 */
package com.talsavan.telvara.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;

public class FullRegSchoolListAdapter$SchoolItemHolder_ViewBinding implements Unbinder {
  private FullRegSchoolListAdapter.SchoolItemHolder target;

  @UiThread
  public FullRegSchoolListAdapter$SchoolItemHolder_ViewBinding(
      FullRegSchoolListAdapter.SchoolItemHolder target, View source) {
    this.target = target;

    // rl_school is filled here, but FullRegSchoolListAdapter doesn't use it after binding.
    target.rl_school = Utils.findRequiredViewAsType(source, R.id.rl_school, "field 'rl_school'", RelativeLayout.class);
    target.tv_school = Utils.findRequiredViewAsType(source, R.id.tv_school, "field 'tv_school'", TextView.class);
    target.tv_city = Utils.findRequiredViewAsType(source, R.id.tv_city, "field 'tv_city'", TextView.class);
  }

  @Override
  public void unbind() {
    FullRegSchoolListAdapter.SchoolItemHolder target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_school = null;
    target.tv_school = null;
    target.tv_city = null;
  }
}
