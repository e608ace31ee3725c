/*
 * Binds the keyword row's text view to the item holder's tvItem field; Butter Knife's Utils fails
 * if the row has no view with that id or the view is not a TextView. unbind nulls the field and
 * throws if it is called a second time.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;

public class SearchKeywordsActivity$SearchKeywordsAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private SearchKeywordsActivity.SearchKeywordsAdapter.ItemViewHolder target;

  @UiThread
  public SearchKeywordsActivity$SearchKeywordsAdapter$ItemViewHolder_ViewBinding(
      SearchKeywordsActivity.SearchKeywordsAdapter.ItemViewHolder target, View source) {
    this.target = target;

    target.tvItem = Utils.findRequiredViewAsType(source, R.id.tv_keyword, "field 'tvItem'", TextView.class);
  }

    @Override
    public void unbind() {
        SearchKeywordsActivity.SearchKeywordsAdapter.ItemViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvItem = null;
    }
}
