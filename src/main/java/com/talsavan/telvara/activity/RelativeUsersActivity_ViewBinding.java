/*
 * Binds RelativeUsersActivity's fields to layout views and routes clicks on the add icon and the
 * blue empty-state text to its annotated methods. The constructor finds each required view,
 * failing with the field name if one is missing. It keeps the two clickable views so that unbind
 * can detach their listeners after nulling the fields; unbind may run only once.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;

public class RelativeUsersActivity_ViewBinding implements Unbinder {
  private RelativeUsersActivity target;

  /**
   * Kept only so unbind can remove the listener; the activity's own field is nulled separately.
   */
  private View ivAddView;

  private View tvEmptyBlueView;

  @UiThread
  public RelativeUsersActivity_ViewBinding(final RelativeUsersActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.friends_tv, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.friends_add_iv, "field 'ivAdd' and method 'setIvAddListener'");
    target.ivAdd = Utils.castView(view, R.id.friends_add_iv, "field 'ivAdd'", ImageView.class);
    ivAddView = view;
    // Butter Knife's debouncing listener drops clicks that follow before the main thread
    // re-enables it, so a quick double tap opens the screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.setIvAddListener();
      }
    });
    target.srl = Utils.findRequiredViewAsType(source, R.id.maybe_known_srl, "field 'srl'", SwipeRefreshLayout.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.maybe_known_rv, "field 'rv'", RecyclerView.class);
    target.viewEmpty = Utils.findRequiredView(source, R.id.empty_layout, "field 'viewEmpty'");
    target.tvEmptyDes = Utils.findRequiredViewAsType(source, R.id.empty_placeholde_txt, "field 'tvEmptyDes'", TextView.class);
    view = Utils.findRequiredView(source, R.id.empty_placeholde_blue, "field 'tvEmptyBlue' and method 'setTvGotoSeeListener'");
    target.tvEmptyBlue = Utils.castView(view, R.id.empty_placeholde_blue, "field 'tvEmptyBlue'", TextView.class);
    tvEmptyBlueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.setTvGotoSeeListener();
      }
    });
  }

  /**
   * Nulls the fields, then detaches both click listeners; a second call throws because target is
   * already null.
   */
  @Override
  @CallSuper
  public void unbind() {
    RelativeUsersActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tvTitle = null;
    target.ivAdd = null;
    target.srl = null;
    target.rv = null;
    target.viewEmpty = null;
    target.tvEmptyDes = null;
    target.tvEmptyBlue = null;

    ivAddView.setOnClickListener(null);
    ivAddView = null;
    tvEmptyBlueView.setOnClickListener(null);
    tvEmptyBlueView = null;
  }
}
