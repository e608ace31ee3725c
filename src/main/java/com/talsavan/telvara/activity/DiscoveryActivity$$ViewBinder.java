package com.talsavan.telvara.activity;

import android.view.View;

import com.talsavan.telvara.R;

public class DiscoveryActivity$$ViewBinder<T extends DiscoveryActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.title_bar, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.discovery_layout, "field 'discoveryLayout'");
    target.discoveryLayout = finder.castView(view, R.id.discovery_layout, "field 'discoveryLayout'");
    view = finder.findRequiredView(source, R.id.discovery_list_view, "field 'listView'");
    target.listView = finder.castView(view, R.id.discovery_list_view, "field 'listView'");
  }

  @Override public void unbind(T target) {
    target.titleBar = null;
    target.discoveryLayout = null;
    target.listView = null;
  }
}
