/*
 * Fills the eight view fields of a SearchTataerAdapter.SearchTataerHolder from the row view and
 * sets them back to null on unbind. The fields cover the group header (divider and title), the
 * slide-delete container and the user cells inside it. One instance serves one holder, and unbind
 * may be called only once.
 */
package com.talsavan.telvara.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.view.SlideDeleteLayout;

public class SearchTataerAdapter$SearchTataerHolder_ViewBinding implements Unbinder {
  private SearchTataerAdapter.SearchTataerHolder target;

  @UiThread
  public SearchTataerAdapter$SearchTataerHolder_ViewBinding(SearchTataerAdapter.SearchTataerHolder target,
      View source) {
    this.target = target;

    // Every id here must exist in the row passed as source. A missing id, or a view of the wrong
    // class, throws when the holder is created, and the message names the field.
    target.llDivider = Utils.findRequiredViewAsType(source, R.id.wide_single_line_layout_top_ll, "field 'llDivider'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.search_tataer_title, "field 'tvTitle'", TextView.class);
    target.slideDeleteLayout = Utils.findRequiredViewAsType(source, R.id.search_tataer_slide_delete_layout, "field 'slideDeleteLayout'", SlideDeleteLayout.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.tataer_item_img, "field 'ivAvatar'", ImageView.class);
    target.tvUsername = Utils.findRequiredViewAsType(source, R.id.tataer_item_text, "field 'tvUsername'", TextView.class);
    target.tvNote = Utils.findRequiredViewAsType(source, R.id.tataer_item_hint, "field 'tvNote'", TextView.class);
    target.ivIsNew = Utils.findRequiredViewAsType(source, R.id.tataer_item_new, "field 'ivIsNew'", ImageView.class);
    target.tvAdd = Utils.findRequiredViewAsType(source, R.id.tataer_item_add, "field 'tvAdd'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchTataerAdapter.SearchTataerHolder target = this.target;
    // target is cleared before the fields, so a repeated unbind throws here instead of clearing
    // the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llDivider = null;
    target.tvTitle = null;
    target.slideDeleteLayout = null;
    target.ivAvatar = null;
    target.tvUsername = null;
    target.tvNote = null;
    target.ivIsNew = null;
    target.tvAdd = null;
  }
}
