/*
 * Fills DiscoverActivity's thirteen view fields from the inflated layout by id and nulls them
 * again in unbind. It sets no listeners, because DiscoverActivity attaches its own in setupViews.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.view.RecyclerViewBindTitle;
import com.talsavan.telvara.view.TitleView;

public class DiscoverActivity_ViewBinding implements Unbinder {
  private DiscoverActivity target;

  /**
   * Every lookup is required, so the layout must contain all thirteen ids or construction throws.
   * The typed lookups also check each view's class, for example TitleView for title_view and
   * RecyclerViewBindTitle for rv_card.
   */
  @UiThread
  public DiscoverActivity_ViewBinding(DiscoverActivity target, View source) {
    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", TitleView.class);
    target.srl = Utils.findRequiredViewAsType(source, R.id.discover_srl, "field 'srl'", SwipeRefreshLayout.class);
    target.rv_card = Utils.findRequiredViewAsType(source, R.id.rv_card, "field 'rv_card'", RecyclerViewBindTitle.class);
    target.flAudio = Utils.findRequiredViewAsType(source, R.id.fl_audio, "field 'flAudio'", FrameLayout.class);
    target.audioIvAvatar = Utils.findRequiredViewAsType(source, R.id.play_audio_avatar, "field 'audioIvAvatar'", ImageView.class);
    target.audioTvContent = Utils.findRequiredViewAsType(source, R.id.play_audio_content, "field 'audioTvContent'", TextView.class);
    target.audioTvUsername = Utils.findRequiredViewAsType(source, R.id.play_audio_username, "field 'audioTvUsername'", TextView.class);
    target.flAudioStop = Utils.findRequiredViewAsType(source, R.id.play_audio_start_stop_fl, "field 'flAudioStop'", FrameLayout.class);
    target.audioIvStop = Utils.findRequiredViewAsType(source, R.id.play_audio_start_stop, "field 'audioIvStop'", ImageView.class);
    target.flAudioLoop = Utils.findRequiredViewAsType(source, R.id.play_audio_loop_fl, "field 'flAudioLoop'", FrameLayout.class);
    target.audioIvLoop = Utils.findRequiredViewAsType(source, R.id.play_audio_loop, "field 'audioIvLoop'", ImageView.class);
    target.audioWhite = Utils.findRequiredViewAsType(source, R.id.play_audio_white, "field 'audioWhite'", ConstraintLayout.class);
    // audioGray is declared as a plain View, so it is fetched without a type check.
    target.audioGray = Utils.findRequiredView(source, R.id.play_audio_gray, "field 'audioGray'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DiscoverActivity target = this.target;
    // Because target is cleared first, a second unbind throws instead of silently repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the field references are dropped; the listeners DiscoverActivity set on these views
    // stay attached.
    target.titleView = null;
    target.srl = null;
    target.rv_card = null;
    target.flAudio = null;
    target.audioIvAvatar = null;
    target.audioTvContent = null;
    target.audioTvUsername = null;
    target.flAudioStop = null;
    target.audioIvStop = null;
    target.flAudioLoop = null;
    target.audioIvLoop = null;
    target.audioWhite = null;
    target.audioGray = null;
  }
}
