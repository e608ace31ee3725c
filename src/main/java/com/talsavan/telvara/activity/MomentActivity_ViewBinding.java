/*
 * ButterKnife binder for MomentActivity. The constructor finds the title, network hint, pager and
 * tab views in the given root and assigns them to the activity fields, failing if any is missing
 * or of the wrong type. unbind clears the fields again.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.view.SlideSelectView;
import com.talsavan.telvara.view.TitleView2;

public class MomentActivity_ViewBinding implements Unbinder {
  private MomentActivity target;

  @UiThread
  public MomentActivity_ViewBinding(MomentActivity target, View source) {
    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", TitleView2.class);
    target.fl_network = Utils.findRequiredViewAsType(source, R.id.fl_network, "field 'fl_network'", FrameLayout.class);
    target.vp_posts = Utils.findRequiredViewAsType(source, R.id.vp_posts, "field 'vp_posts'", ViewPager.class);
    target.slideSelectView = Utils.findRequiredViewAsType(source, R.id.slideSelectView, "field 'slideSelectView'", SlideSelectView.class);
  }

  public void unbind() {
    MomentActivity target = this.target;
    // A second unbind call throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.fl_network = null;
    target.vp_posts = null;
    target.slideSelectView = null;
  }
}
