/*
 * Assigns SearchTopicInDiscoverActivity's title bar and topic list from the views in source,
 * throwing through Utils when either id is missing. unbind sets both fields back to null and
 * throws IllegalStateException on a second call, because target is cleared by the first.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.view.TitleView2;

public class SearchTopicInDiscoverActivity_ViewBinding implements Unbinder {
  private SearchTopicInDiscoverActivity target;

  @UiThread
  public SearchTopicInDiscoverActivity_ViewBinding(SearchTopicInDiscoverActivity target,
      View source) {
    this.target = target;

    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titleView2, "field 'titlebar'", TitleView2.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.search_topic_rv, "field 'rv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchTopicInDiscoverActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlebar = null;
    target.rv = null;
  }
}
