package com.talsavan.telvara.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.talsavan.telvara.R;

public class TrendsActivity$$ViewBinder<T extends com.talsavan.telvara.activity.TrendsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.tabHost = finder.castView((View) finder.findRequiredView(source, R.id.trends_fragment_tab_host, "field 'tabHost'"), R.id.trends_fragment_tab_host, "field 'tabHost'");
    target.rl_friends = finder.castView((View) finder.findRequiredView(source, R.id.rl_friends, "field 'rl_friends'"), R.id.rl_friends, "field 'rl_friends'");
    target.tv_num = finder.castView((View) finder.findRequiredView(source, R.id.tv_num, "field 'tv_num'"), R.id.tv_num, "field 'tv_num'");
  }

  @Override public void unbind(T target) {
    target.tabHost = null;
    target.rl_friends = null;
    target.tv_num = null;
  }
}
