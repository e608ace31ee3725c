package com.talsavan.telvara.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;

/**
 * Fills the BannerHolder fields from the row view. findRequiredView throws when an id is absent,
 * so the layout must contain both views.
 */
public class DiscoveryAdapter$BannerHolder_ViewBinding implements Unbinder {
  private DiscoveryAdapter.BannerHolder target;

  @UiThread
  public DiscoveryAdapter$BannerHolder_ViewBinding(DiscoveryAdapter.BannerHolder target, View source) {
    this.target = target;

    target.bannerLayout = Utils.findRequiredViewAsType(source, R.id.ll_banner_item, "field 'bannerLayout'", LinearLayout.class);
    target.bannerView = Utils.findRequiredViewAsType(source, R.id.iv_banner, "field 'bannerView'", ImageView.class);
  }

  @Override
  public void unbind() {
    DiscoveryAdapter.BannerHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bannerLayout = null;
    target.bannerView = null;
  }
}
