package com.talsavan.telvara.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.talsavan.telvara.R;

public class RecommendActivity$$ViewBinder<T extends com.talsavan.telvara.activity.RecommendActivity> implements ButterKnife.ViewBinder<T> {

 @Override
 public void bind(ButterKnife.Finder finder, final T target, Object source) {
  View view;
  // findRequiredView throws if the id is absent, and puts the field description in the message.
  view = finder.findRequiredView(source, R.id.match_bar, "field 'titleBar'");
  target.titleBar = finder.castView(view, R.id.match_bar, "field 'titleBar'");

  view = finder.findRequiredView(source, R.id.recommend_content_lv, "field 'lvContent'");
  target.lvContent = finder.castView(view, R.id.recommend_content_lv, "field 'lvContent'");

  view = finder.findRequiredView(source, R.id.refresh_layout, "field 'refreshLayout'");
  target.refreshLayout = finder.castView(view, R.id.refresh_layout, "field 'refreshLayout'");

  view = finder.findRequiredView(source, R.id.rl_background, "field 'rl_background'");
  target.rl_background = finder.castView(view, R.id.rl_background, "field 'rl_background'");
 }

 @Override
 public void unbind(T target) {
  // Clears every bound field so the views are no longer referenced.
  target.titleBar = null;
  target.lvContent = null;
  target.refreshLayout = null;
  target.rl_background = null;
 }
}
