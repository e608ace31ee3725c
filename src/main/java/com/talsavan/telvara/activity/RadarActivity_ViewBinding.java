/*
 * Connects RadarActivity's annotated fields to views of its layout and later releases them. The
 * constructor looks up each id under the source view and casts it, failing with an exception that
 * names the field when a view is missing or of another type. Unbind nulls the same fields so the
 * activity no longer holds the views, and it may run only once.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.view.RadarView;

public class RadarActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null marks bindings that were already released.
   */
  private RadarActivity target;

  /**
   * Must run on the UI thread after the layout is inflated, since every id must already exist
   * under source.
   */
  @UiThread
  public RadarActivity_ViewBinding(RadarActivity target, View source) {
    this.target = target;

    target.guideTitle = Utils.findRequiredViewAsType(source, R.id.guide_title, "field 'guideTitle'", TextView.class);
    target.guideContent = Utils.findRequiredViewAsType(source, R.id.guide_content, "field 'guideContent'", TextView.class);
    target.goButton = Utils.findRequiredViewAsType(source, R.id.go_button, "field 'goButton'", ImageView.class);
    target.guideView = Utils.findRequiredViewAsType(source, R.id.guide_view, "field 'guideView'", RelativeLayout.class);
    target.rl_radar_while = Utils.findRequiredViewAsType(source, R.id.rl_radar_while, "field 'rl_radar_while'", RelativeLayout.class);
    target.rv_radar = Utils.findRequiredViewAsType(source, R.id.rv_radar, "field 'rv_radar'", RadarView.class);
    target.iv_anim = Utils.findRequiredViewAsType(source, R.id.iv_anim, "field 'iv_anim'", ImageView.class);
    target.iv_anim_bg = Utils.findRequiredViewAsType(source, R.id.iv_anim_bg, "field 'iv_anim_bg'", ImageView.class);
    target.ll_not_location = Utils.findRequiredViewAsType(source, R.id.ll_not_location, "field 'll_not_location'", LinearLayout.class);
    target.fl_network = Utils.findRequiredViewAsType(source, R.id.fl_network, "field 'fl_network'", FrameLayout.class);
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.iv_setting = Utils.findRequiredViewAsType(source, R.id.iv_setting, "field 'iv_setting'", ImageView.class);
    target.iv_refresh = Utils.findRequiredViewAsType(source, R.id.iv_refresh, "field 'iv_refresh'", ImageView.class);
    target.rl_content = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rl_content'", RelativeLayout.class);
    target.iv_fail = Utils.findRequiredViewAsType(source, R.id.iv_fail, "field 'iv_fail'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
  }

  /**
   * Takes the target and clears it before nulling the fields, so a second call hits the null check
   * and throws instead of clearing twice.
   */
  @Override
  @CallSuper
  public void unbind() {
    RadarActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.guideTitle = null;
    target.guideContent = null;
    target.goButton = null;
    target.guideView = null;
    target.rl_radar_while = null;
    target.rv_radar = null;
    target.iv_anim = null;
    target.iv_anim_bg = null;
    target.ll_not_location = null;
    target.fl_network = null;
    target.iv_back = null;
    target.iv_setting = null;
    target.iv_refresh = null;
    target.rl_content = null;
    target.iv_fail = null;
    target.tv_title = null;
  }
}
