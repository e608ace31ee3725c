/*
 * Connects the view fields of a FollowingTopicListActivity to the views in its inflated layout,
 * and disconnects them again. The constructor looks up each required view by id in source and
 * assigns it to the matching field on target. unbind clears those fields and forgets target, so
 * the binding can be released only once.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.view.TitleView;
import com.talsavan.telvara.widget.MyToolBarWidget;

public class FollowingTopicListActivity_ViewBinding implements Unbinder {
  private FollowingTopicListActivity target;

  @UiThread
  public FollowingTopicListActivity_ViewBinding(FollowingTopicListActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error naming the quoted field if the id is missing from
    // source or the view is of another class.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.my_toolbar, "field 'toolbar'", MyToolBarWidget.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", TitleView.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout_with_guide, "field 'emptyLayout'", LinearLayout.class);
    target.tvEmptyTip = Utils.findRequiredViewAsType(source, R.id.empty_placeholde_txt, "field 'tvEmptyTip'", TextView.class);
    target.tvGoto = Utils.findRequiredViewAsType(source, R.id.goto_guide_tv, "field 'tvGoto'", TextView.class);
    target.srl = Utils.findRequiredViewAsType(source, R.id.following_topic_srl, "field 'srl'", SwipeRefreshLayout.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.following_topic_list_rv, "field 'rv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FollowingTopicListActivity target = this.target;
    // A second unbind call reaches this check because target was nulled by the first call, so it
    // throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.titleView = null;
    target.emptyLayout = null;
    target.tvEmptyTip = null;
    target.tvGoto = null;
    target.srl = null;
    target.rv = null;
  }
}
