/*
 * Binds LabelTopicActivity's title, tab bar, pager and network-hint fields by id from the source
 * view, and nulls them on unbind. Each lookup throws if the id is absent or the view has another
 * type, so the layout must contain all four.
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

public class LabelTopicActivity_ViewBinding implements Unbinder {
  private LabelTopicActivity target;

  @UiThread
  public LabelTopicActivity_ViewBinding(LabelTopicActivity target, View source) {
    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TitleView2.class);
    target.ssv_label = Utils.findRequiredViewAsType(source, R.id.ssv_label, "field 'ssv_label'", SlideSelectView.class);
    target.vp_label = Utils.findRequiredViewAsType(source, R.id.vp_label, "field 'vp_label'", ViewPager.class);
    target.fl_network = Utils.findRequiredViewAsType(source, R.id.fl_network, "field 'fl_network'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LabelTopicActivity target = this.target;
    // Unbinding twice throws, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.ssv_label = null;
    target.vp_label = null;

    target.fl_network = null;
  }
}
