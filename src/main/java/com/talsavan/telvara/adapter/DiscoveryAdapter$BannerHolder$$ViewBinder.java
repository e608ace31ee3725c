package com.talsavan.telvara.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.talsavan.telvara.R;

/**
 * Fills the BannerHolder fields from the row view. findRequiredView throws when an id is absent,
 * so the layout must contain both views.
 */
public class DiscoveryAdapter$BannerHolder$$ViewBinder<T extends DiscoveryAdapter.BannerHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_banner_item, "field 'bannerLayout'");
    target.bannerLayout = finder.castView(view, R.id.ll_banner_item, "field 'bannerLayout'");
    view = finder.findRequiredView(source, R.id.iv_banner, "field 'bannerView'");
    target.bannerView = finder.castView(view, R.id.iv_banner, "field 'bannerView'");
  }

  /**
   * Drops the view references so the holder no longer points at the row views.
   */
  @Override public void unbind(T target) {
    target.bannerLayout = null;
    target.bannerView = null;
  }
}
