/*
 * Butter Knife view binding for RecommendActivity. The constructor looks up four views in source
 * by id and writes them into the activity's fields, and unbind clears those fields exactly once.
 * Create it only after the layout is in place, because a lookup for an id that is not there fails.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.view.BaseSwipeRefreshLayout;
import com.talsavan.telvara.widget.MyCustomTitleImgBtnWidget;

public class RecommendActivity_ViewBinding implements Unbinder {
  private RecommendActivity target;

  @UiThread
  public RecommendActivity_ViewBinding(RecommendActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.match_bar, "field 'titleBar'", MyCustomTitleImgBtnWidget.class);
    target.lvContent = Utils.findRequiredViewAsType(source, R.id.recommend_content_lv, "field 'lvContent'", ListView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", BaseSwipeRefreshLayout.class);
    target.rl_background = Utils.findRequiredViewAsType(source, R.id.rl_background, "field 'rl_background'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    RecommendActivity target = this.target;
    // A second unbind throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.lvContent = null;
    target.refreshLayout = null;
    target.rl_background = null;
  }
}
