/*
 * Assigns UserRecommendActivity's titleView2, rv_user_recommend and swipeRefreshLayout fields from
 * views found by id in a source view, and unbind sets them back to null. No click listeners are
 * attached, so unbind only clears fields.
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

public class UserRecommendActivity_ViewBinding implements Unbinder {
  private UserRecommendActivity target;

  @UiThread
  public UserRecommendActivity_ViewBinding(UserRecommendActivity target, View source) {
    this.target = target;

    // Each lookup requires a view with this id and type inside source; otherwise the named field
    // is reported in the error.
    target.titleView2 = Utils.findRequiredViewAsType(source, R.id.titleView2, "field 'titleView2'", TitleView2.class);
    target.rv_user_recommend = Utils.findRequiredViewAsType(source, R.id.rv_user_recommend, "field 'rv_user_recommend'", RecyclerViewBindTitle.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    UserRecommendActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a second unbind throw IllegalStateException at the check above.
    this.target = null;

    target.titleView2 = null;
    target.rv_user_recommend = null;
    target.swipeRefreshLayout = null;
  }
}
