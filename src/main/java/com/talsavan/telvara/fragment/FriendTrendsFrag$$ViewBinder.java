package com.talsavan.telvara.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.talsavan.telvara.R;

public class FriendTrendsFrag$$ViewBinder<T extends FriendTrendsFrag> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.refresh_layout, "field 'refreshLayout'");
    target.refreshLayout = (SwipeRefreshLayout) finder.castView(view, R.id.refresh_layout, "field 'refreshLayout'");
    view = finder.findRequiredView(source, R.id.friend_trends_view, "field 'trendsList'");
    target.trendsList = (ListView) finder.castView(view, R.id.friend_trends_view, "field 'trendsList'");
  }

  /**
   * After unbind, both fields are null and must not be used.
   */
  @Override public void unbind(T target) {
    target.refreshLayout = null;
    target.trendsList = null;
  }
}
