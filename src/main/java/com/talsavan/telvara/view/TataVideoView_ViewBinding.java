/*
 * Connects TataVideoView's bound fields and click methods to views in the inflated layout. The
 * constructor looks up each id in source, casts it to the field's type and assigns it. For the
 * seven clickable views it also installs a DebouncingOnClickListener that calls the matching
 * method. Those views are also kept in fields here, so unbind can detach their listeners after it
 * has nulled every field on the target; unbind may run only once.
 */
package com.talsavan.telvara.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;

public class TataVideoView_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null target marks this binding as already released.
   */
  private TataVideoView target;

  /**
   * Clickable views are kept here so their listeners can be removed even after the target's own
   * fields are nulled.
   */
  private View viewTextureView;

  private View viewFullTextureView;

  private View viewCenterPlay;

  private View viewClose;

  private View viewPlayPause;

  private View viewFullShrink;

  private View viewVoice;

  @UiThread
  public TataVideoView_ViewBinding(TataVideoView target, View source) {
    this.target = target;

    // The required lookups throw if an id is missing from source, with a message naming the field
    // and method.
    View view;
    view = Utils.findRequiredView(source, R.id.tata_texture_view_feed_ttv, "field 'textureView' and method 'setTextureViewClickListener'");
    target.textureView = Utils.castView(view, R.id.tata_texture_view_feed_ttv, "field 'textureView'", TextureView.class);
    viewTextureView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a double tap normally calls the
    // target method only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setTextureViewClickListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.tata_full_ttv, "field 'fullTextureView' and method 'setFullTextureViewClickListener'");
    target.fullTextureView = Utils.castView(view, R.id.tata_full_ttv, "field 'fullTextureView'", TextureView.class);
    viewFullTextureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setFullTextureViewClickListener();
      }
    });
    // Views without a click handler use findRequiredViewAsType, which finds and casts in one step
    // and keeps no extra reference.
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.tata_texture_view_feed_cover_iv, "field 'ivCover'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tata_texture_view_feed_play_center_iv, "field 'ivCenterPlay' and method 'setIvCenterPlay'");
    target.ivCenterPlay = Utils.castView(view, R.id.tata_texture_view_feed_play_center_iv, "field 'ivCenterPlay'", ImageView.class);
    viewCenterPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setIvCenterPlay();
      }
    });
    target.pbCenter = Utils.findRequiredViewAsType(source, R.id.center_progress_bar, "field 'pbCenter'", ProgressBar.class);
    target.llHeader = Utils.findRequiredViewAsType(source, R.id.tata_texture_view_feed_header_ll, "field 'llHeader'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tata_texture_view_feed_close_iv, "field 'ivClose' and method 'setIvClose'");
    target.ivClose = Utils.castView(view, R.id.tata_texture_view_feed_close_iv, "field 'ivClose'", ImageView.class);
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setIvClose();
      }
    });
    target.llFooter = Utils.findRequiredViewAsType(source, R.id.tata_texture_view_feed_footer_ll, "field 'llFooter'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tata_texture_view_feed_play_pause_iv, "field 'ivPlayPause' and method 'footPlayPause'");
    target.ivPlayPause = Utils.castView(view, R.id.tata_texture_view_feed_play_pause_iv, "field 'ivPlayPause'", ImageView.class);
    viewPlayPause = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.footPlayPause();
      }
    });
    target.tvElapsedTime = Utils.findRequiredViewAsType(source, R.id.tata_texture_view_feed_elapsed_time_tv, "field 'tvElapsedTime'", TextView.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.tata_texture_view_feed_footer_sb, "field 'seekBar'", SeekBar.class);
    target.tvTotalTime = Utils.findRequiredViewAsType(source, R.id.tata_texture_view_feed_total_tiem_tv, "field 'tvTotalTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tata_texture_view_feed_full_shrink_iv, "field 'ivFullShrink' and method 'setIvFullShrink'");
    target.ivFullShrink = Utils.castView(view, R.id.tata_texture_view_feed_full_shrink_iv, "field 'ivFullShrink'", ImageView.class);
    viewFullShrink = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setIvFullShrink();
      }
    });
    view = Utils.findRequiredView(source, R.id.tata_texture_view_feed_voice_iv, "field 'ivVoice' and method 'setIvVoice'");
    target.ivVoice = Utils.castView(view, R.id.tata_texture_view_feed_voice_iv, "field 'ivVoice'", ImageView.class);
    viewVoice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setIvVoice();
      }
    });
    target.pbUnobvious = Utils.findRequiredViewAsType(source, R.id.tata_texture_view_feed_bottom_pb, "field 'pbUnobvious'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TataVideoView target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field on the target is nulled, so the target no longer holds its views through
    // these fields.
    target.textureView = null;
    target.fullTextureView = null;
    target.ivCover = null;
    target.ivCenterPlay = null;
    target.pbCenter = null;
    target.llHeader = null;
    target.ivClose = null;
    target.llFooter = null;
    target.ivPlayPause = null;
    target.tvElapsedTime = null;
    target.seekBar = null;
    target.tvTotalTime = null;
    target.ivFullShrink = null;
    target.ivVoice = null;
    target.pbUnobvious = null;

    // Listeners are removed through the saved references, because the target's fields are already
    // null.
    viewTextureView.setOnClickListener(null);
    viewTextureView = null;
    viewFullTextureView.setOnClickListener(null);
    viewFullTextureView = null;
    viewCenterPlay.setOnClickListener(null);
    viewCenterPlay = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewPlayPause.setOnClickListener(null);
    viewPlayPause = null;
    viewFullShrink.setOnClickListener(null);
    viewFullShrink = null;
    viewVoice.setOnClickListener(null);
    viewVoice = null;
  }
}
