/*
 * Hooks SearchUserListActivity's title bar, recycler view and refresh layout to their views in
 * source; each lookup goes through Utils, which throws when the id is absent or the view has
 * another type. unbind nulls the three fields and can run only once: target is cleared first, so a
 * repeated call throws IllegalStateException.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.view.RecyclerViewBindTitle;
import com.talsavan.telvara.view.TitleView2;

public class SearchUserListActivity_ViewBinding implements Unbinder {
  private SearchUserListActivity target;

  @UiThread
  public SearchUserListActivity_ViewBinding(SearchUserListActivity target, View source) {
    this.target = target;

    target.titleView2 = Utils.findRequiredViewAsType(source, R.id.titleView2, "field 'titleView2'", TitleView2.class);
    target.rv_user_recommend = Utils.findRequiredViewAsType(source, R.id.rv_user_recommend, "field 'rv_user_recommend'", RecyclerViewBindTitle.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchUserListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView2 = null;
    target.rv_user_recommend = null;
    target.swipeRefreshLayout = null;
  }
}
