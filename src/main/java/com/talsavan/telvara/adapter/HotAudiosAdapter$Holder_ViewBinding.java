/*
 * Wires the cover image, content text and audio operate layout of a HotAudiosAdapter.Holder to
 * views in its item layout by resource id, and clears them again. The constructor needs the
 * holder's inflated item view as source, and unbind may then run once.
 */
package com.talsavan.telvara.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.audio.DiscoverAudioOperateLayout;

public class HotAudiosAdapter$Holder_ViewBinding implements Unbinder {
  private HotAudiosAdapter.Holder target;

  @UiThread
  public HotAudiosAdapter$Holder_ViewBinding(HotAudiosAdapter.Holder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view is of another class, so a
    // layout mismatch fails as soon as the holder is bound rather than on first use.
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.item_hot_audios_cover_iv, "field 'ivCover'", ImageView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.item_hot_audios_content_tv, "field 'tvContent'", TextView.class);
    target.audioOperateLayout = Utils.findRequiredViewAsType(source, R.id.item_hot_audios_operate, "field 'audioOperateLayout'", DiscoverAudioOperateLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HotAudiosAdapter.Holder target = this.target;
    // A second unbind fails here because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCover = null;
    target.tvContent = null;
    target.audioOperateLayout = null;
  }
}
