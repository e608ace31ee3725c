/*
 * Binds a TataTextureView's view fields to children of a source view and sends clicks on six of
 * those children to the target's handler methods; unbind undoes this. The constructor looks up
 * each required id and casts it to the field's type. For each clickable child it also keeps the
 * child in a field of its own, so unbind can detach the listener after the target's fields are
 * cleared. Only one unbind call is allowed, because the first call sets target to null.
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

public class TataTextureView_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value means the bindings have already been
   * cleared.
   */
  private TataTextureView target;
  /**
   * This field and the five below hold the clickable children apart from the target's fields, so
   * unbind can still reach them to remove listeners once the target's fields are null.
   */
  private View textureViewView;
  private View ivCenterPlayView;
  private View ivCloseView;
  private View ivPlayPauseView;
  private View ivFullShrinkView;
  private View ivVoiceView;

  /**
   * The source must contain every id used below; a missing id or a view of the wrong type makes
   * the Utils lookups fail with an error that quotes the description string.
   */
  @UiThread
  public TataTextureView_ViewBinding(TataTextureView target, View source) {
    this.target = target;
    View view = Utils.findRequiredView(source, R.id.tata_texture_view_feed_ttv, "field 'textureView' and method 'setTextureViewClickListener'");
    target.textureView = Utils.castView(view, R.id.tata_texture_view_feed_ttv, "field 'textureView'", TextureView.class);
    this.textureViewView = view;
    // A debouncing listener drops further clicks until the main thread has run its re-enable step,
    // so a fast double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setTextureViewClickListener();
      }
    });
    // Views without a click handler are looked up and cast in one call and are not kept in this
    // binding.
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.tata_texture_view_feed_cover_iv, "field 'ivCover'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tata_texture_view_feed_play_center_iv, "field 'ivCenterPlay' and method 'setIvCenterPlay'");
    target.ivCenterPlay = Utils.castView(view, R.id.tata_texture_view_feed_play_center_iv, "field 'ivCenterPlay'", ImageView.class);
    this.ivCenterPlayView = view;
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
    this.ivCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setIvClose();
      }
    });
    target.llFooter = Utils.findRequiredViewAsType(source, R.id.tata_texture_view_feed_footer_ll, "field 'llFooter'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tata_texture_view_feed_play_pause_iv, "field 'ivPlayPause' and method 'footPlayPause'");
    target.ivPlayPause = Utils.castView(view, R.id.tata_texture_view_feed_play_pause_iv, "field 'ivPlayPause'", ImageView.class);
    this.ivPlayPauseView = view;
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
    this.ivFullShrinkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setIvFullShrink();
      }
    });
    view = Utils.findRequiredView(source, R.id.tata_texture_view_feed_voice_iv, "field 'ivVoice' and method 'setIvVoice'");
    target.ivVoice = Utils.castView(view, R.id.tata_texture_view_feed_voice_iv, "field 'ivVoice'", ImageView.class);
    this.ivVoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setIvVoice();
      }
    });
    // Last lookup; pbUnobvious gets no listener, so unbind only nulls its target field.
    target.pbUnobvious = Utils.findRequiredViewAsType(source, R.id.tata_texture_view_feed_bottom_pb, "field 'pbUnobvious'", ProgressBar.class);
  }

  @CallSuper
  public void unbind() {
    // The target is copied to a local first, because the field is nulled before the target's
    // fields are cleared.
    TataTextureView target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing the field before anything else makes any later unbind call hit the check above.
    this.target = null;
    target.textureView = null;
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
    // Each anonymous listener holds the target, so removing it stops later clicks from reaching an
    // unbound target and drops that reference.
    this.textureViewView.setOnClickListener((View.OnClickListener) null);
    this.textureViewView = null;
    this.ivCenterPlayView.setOnClickListener((View.OnClickListener) null);
    this.ivCenterPlayView = null;
    this.ivCloseView.setOnClickListener((View.OnClickListener) null);
    this.ivCloseView = null;
    this.ivPlayPauseView.setOnClickListener((View.OnClickListener) null);
    this.ivPlayPauseView = null;
    this.ivFullShrinkView.setOnClickListener((View.OnClickListener) null);
    this.ivFullShrinkView = null;
    this.ivVoiceView.setOnClickListener((View.OnClickListener) null);
    this.ivVoiceView = null;
  }
}
