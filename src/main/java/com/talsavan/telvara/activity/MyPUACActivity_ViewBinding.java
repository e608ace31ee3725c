/*
 * ButterKnife binder for MyPUACActivity. The constructor finds each required view in the root and
 * assigns it to its activity field, failing if any is missing or of the wrong type, and wires the
 * add-friend link to setNoDataClickLayout. unbind clears the fields and that click listener, and
 * it may be called only once.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.view.TitleView;
import com.talsavan.telvara.widget.MyToolBarWidget;

public class MyPUACActivity_ViewBinding implements Unbinder {
  private MyPUACActivity target;

  /**
   * Kept so that unbind can remove the click listener set on it.
   */
  private View viewAddFriend;

  @UiThread
  public MyPUACActivity_ViewBinding(final MyPUACActivity target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", MyToolBarWidget.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", TitleView.class);
    target.srl = Utils.findRequiredViewAsType(source, R.id.my_sc_srl, "field 'srl'", SwipeRefreshLayout.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.my_sc_rv, "field 'rv'", RecyclerView.class);
    target.llNoData = Utils.findRequiredViewAsType(source, R.id.my_sc_no_data, "field 'llNoData'", LinearLayout.class);
    // One lookup serves both the llAddFriend field and the click binding, which is why the failure
    // description names both.
    view = Utils.findRequiredView(source, R.id.my_sc_no_data_add_friend, "field 'llAddFriend' and method 'setNoDataClickLayout'");
    target.llAddFriend = Utils.castView(view, R.id.my_sc_no_data_add_friend, "field 'llAddFriend'", LinearLayout.class);
    viewAddFriend = view;
    // DebouncingOnClickListener drops a click that comes too soon after another, so a quick double
    // tap calls setNoDataClickLayout only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setNoDataClickLayout();
      }
    });
    target.tvNoDataDes = Utils.findRequiredViewAsType(source, R.id.my_sc_no_data_des, "field 'tvNoDataDes'", TextView.class);
  }

  public void unbind() {
    MyPUACActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.titleView = null;
    target.srl = null;
    target.rv = null;
    target.llNoData = null;
    target.llAddFriend = null;
    target.tvNoDataDes = null;

    // Removes the listener, which captures the activity, before dropping the view reference.
    viewAddFriend.setOnClickListener(null);
    viewAddFriend = null;
  }
}
