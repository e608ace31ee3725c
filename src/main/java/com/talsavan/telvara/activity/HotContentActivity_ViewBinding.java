/*
 * Connects HotContentActivity's four view fields to views found by id in the given source view,
 * and clears them again on unbind. findRequiredViewAsType throws if an id is absent or the view
 * has another type, so the layout must hold all four views before any field is used.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.view.SlideSelectView;
import com.talsavan.telvara.view.TitleView2;

public class HotContentActivity_ViewBinding implements Unbinder {
  private HotContentActivity target;

  @UiThread
  public HotContentActivity_ViewBinding(HotContentActivity target, View source) {
    this.target = target;

    target.ssv_hot_content = Utils.findRequiredViewAsType(source, R.id.ssv_hot_content, "field 'ssv_hot_content'", SlideSelectView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TitleView2.class);
    target.vp_hot = Utils.findRequiredViewAsType(source, R.id.vp_hot, "field 'vp_hot'", ViewPager.class);
    target.fl_network = Utils.findRequiredViewAsType(source, R.id.fl_network, "field 'fl_network'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HotContentActivity target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ssv_hot_content = null;
    target.titleView = null;
    target.vp_hot = null;

    target.fl_network = null;
  }
}
