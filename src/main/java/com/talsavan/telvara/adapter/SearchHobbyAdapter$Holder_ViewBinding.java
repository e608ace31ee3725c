/*
 * Wires SearchHobbyAdapter.Holder's five view fields to views found by id in one inflated
 * profile_add_item row: the poster image, the name and remark texts, and the add button's frame
 * and icon. Each required lookup throws at construction if the id is absent or has another view
 * type. unbind nulls target first, so a second call throws IllegalStateException, then drops all
 * five references to the row's views.
 */
package com.talsavan.telvara.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;

public class SearchHobbyAdapter$Holder_ViewBinding implements Unbinder {
  private SearchHobbyAdapter.Holder target;

  @UiThread
  public SearchHobbyAdapter$Holder_ViewBinding(SearchHobbyAdapter.Holder target, View source) {
    this.target = target;

    target.ivPoster = Utils.findRequiredViewAsType(source, R.id.profile_add_item_poster, "field 'ivPoster'", ImageView.class);
    target.tvPosterName = Utils.findRequiredViewAsType(source, R.id.profile_add_item_poster_name_tv, "field 'tvPosterName'", TextView.class);
    target.tvRemark = Utils.findRequiredViewAsType(source, R.id.profile_add_item_poster_remark_tv, "field 'tvRemark'", TextView.class);
    target.flAdd = Utils.findRequiredViewAsType(source, R.id.profile_add_item_add_fl, "field 'flAdd'", FrameLayout.class);
    target.ivAdd = Utils.findRequiredViewAsType(source, R.id.profile_add_item_add_iv, "field 'ivAdd'", ImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    SearchHobbyAdapter.Holder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPoster = null;
    target.tvPosterName = null;
    target.tvRemark = null;
    target.flAdd = null;
    target.ivAdd = null;
  }
}
