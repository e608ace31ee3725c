package com.talsavan.telvara.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.talsavan.telvara.R;

public class ReportActivity$$ViewBinder<T extends com.talsavan.telvara.activity.ReportActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.tib_title = finder.castView((View) finder.findRequiredView(source, R.id.tib_title, "field 'tib_title'"), R.id.tib_title, "field 'tib_title'");
    target.iv_seqing = finder.castView((View) finder.findRequiredView(source, R.id.iv_seqing, "field 'iv_seqing'"), R.id.iv_seqing, "field 'iv_seqing'");
    target.iv_saorao = finder.castView((View) finder.findRequiredView(source, R.id.iv_saorao, "field 'iv_saorao'"), R.id.iv_saorao, "field 'iv_saorao'");
    target.iv_laji = finder.castView((View) finder.findRequiredView(source, R.id.iv_laji, "field 'iv_laji'"), R.id.iv_laji, "field 'iv_laji'");
    target.iv_cailiao = finder.castView((View) finder.findRequiredView(source, R.id.iv_cailiao, "field 'iv_cailiao'"), R.id.iv_cailiao, "field 'iv_cailiao'");
    target.iv_weifa = finder.castView((View) finder.findRequiredView(source, R.id.iv_weifa, "field 'iv_weifa'"), R.id.iv_weifa, "field 'iv_weifa'");
    target.iv_chuanxiao = finder.castView((View) finder.findRequiredView(source, R.id.iv_chuanxiao, "field 'iv_chuanxiao'"), R.id.iv_chuanxiao, "field 'iv_chuanxiao'");
    target.rl_seqing = finder.castView((View) finder.findRequiredView(source, R.id.rl_seqing, "field 'rl_seqing'"), R.id.rl_seqing, "field 'rl_seqing'");
    target.rl_saorao = finder.castView((View) finder.findRequiredView(source, R.id.rl_saorao, "field 'rl_saorao'"), R.id.rl_saorao, "field 'rl_saorao'");
    target.rl_laji = finder.castView((View) finder.findRequiredView(source, R.id.rl_laji, "field 'rl_laji'"), R.id.rl_laji, "field 'rl_laji'");
    target.rl_cailiao = finder.castView((View) finder.findRequiredView(source, R.id.rl_cailiao, "field 'rl_cailiao'"), R.id.rl_cailiao, "field 'rl_cailiao'");
    target.rl_weifa = finder.castView((View) finder.findRequiredView(source, R.id.rl_weifa, "field 'rl_weifa'"), R.id.rl_weifa, "field 'rl_weifa'");
    target.rl_chuanxiao = finder.castView((View) finder.findRequiredView(source, R.id.rl_chuanxiao, "field 'rl_chuanxiao'"), R.id.rl_chuanxiao, "field 'rl_chuanxiao'");
    target.bt_submit = finder.castView((View) finder.findRequiredView(source, R.id.bt_submit, "field 'bt_submit'"), R.id.bt_submit, "field 'bt_submit'");
  }

  @Override public void unbind(T target) {
    target.tib_title = null;
    target.iv_seqing = null;
    target.iv_saorao = null;
    target.iv_laji = null;
    target.iv_cailiao = null;
    target.iv_weifa = null;
    target.iv_chuanxiao = null;
    target.rl_seqing = null;
    target.rl_saorao = null;
    target.rl_laji = null;
    target.rl_cailiao = null;
    target.rl_weifa = null;
    target.rl_chuanxiao = null;
    target.bt_submit = null;
  }
}
