/*
 * Butter Knife binding for ReportActivity that fills fourteen view fields from the given source
 * view and clears them again on unbind. Six image fields and six layout fields share suffixes in
 * pairs; the rest are a title widget and a submit button. No click listeners are attached here, so
 * binding only stores references.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.widget.MyCustomTitleImgBtnWidget;

public class ReportActivity_ViewBinding implements Unbinder {
  private ReportActivity target;

  @UiThread
  public ReportActivity_ViewBinding(ReportActivity target, View source) {
    this.target = target;

    target.tib_title = Utils.findRequiredViewAsType(source, R.id.tib_title, "field 'tib_title'", MyCustomTitleImgBtnWidget.class);
    // The iv_ and rl_ fields pair up by suffix, for example iv_seqing with rl_seqing. Adding a row
    // means adding both lookups here and both clears in unbind.
    target.iv_seqing = Utils.findRequiredViewAsType(source, R.id.iv_seqing, "field 'iv_seqing'", ImageView.class);
    target.iv_saorao = Utils.findRequiredViewAsType(source, R.id.iv_saorao, "field 'iv_saorao'", ImageView.class);
    target.iv_laji = Utils.findRequiredViewAsType(source, R.id.iv_laji, "field 'iv_laji'", ImageView.class);
    target.iv_cailiao = Utils.findRequiredViewAsType(source, R.id.iv_cailiao, "field 'iv_cailiao'", ImageView.class);
    target.iv_weifa = Utils.findRequiredViewAsType(source, R.id.iv_weifa, "field 'iv_weifa'", ImageView.class);
    target.iv_chuanxiao = Utils.findRequiredViewAsType(source, R.id.iv_chuanxiao, "field 'iv_chuanxiao'", ImageView.class);
    target.rl_seqing = Utils.findRequiredViewAsType(source, R.id.rl_seqing, "field 'rl_seqing'", RelativeLayout.class);
    target.rl_saorao = Utils.findRequiredViewAsType(source, R.id.rl_saorao, "field 'rl_saorao'", RelativeLayout.class);
    target.rl_laji = Utils.findRequiredViewAsType(source, R.id.rl_laji, "field 'rl_laji'", RelativeLayout.class);
    target.rl_cailiao = Utils.findRequiredViewAsType(source, R.id.rl_cailiao, "field 'rl_cailiao'", RelativeLayout.class);
    target.rl_weifa = Utils.findRequiredViewAsType(source, R.id.rl_weifa, "field 'rl_weifa'", RelativeLayout.class);
    target.rl_chuanxiao = Utils.findRequiredViewAsType(source, R.id.rl_chuanxiao, "field 'rl_chuanxiao'", RelativeLayout.class);
    target.bt_submit = Utils.findRequiredViewAsType(source, R.id.bt_submit, "field 'bt_submit'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReportActivity target = this.target;
    // A repeated call fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the references are nulled; the views stay in the activity's hierarchy, but these fields
    // must not be read after this point.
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
