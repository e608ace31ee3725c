/*
 * Binds the blur image, cover image and content text of a HotVideosAdapter.Holder to views in its
 * item layout by resource id, and clears them in unbind. Each lookup throws if its view is absent
 * or of the wrong class; unbind may run once, and a second call throws because target is already
 * null.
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

public class HotVideosAdapter$Holder_ViewBinding implements Unbinder {
  private HotVideosAdapter.Holder target;

  @UiThread
  public HotVideosAdapter$Holder_ViewBinding(HotVideosAdapter.Holder target, View source) {
    this.target = target;

    target.ivBlur = Utils.findRequiredViewAsType(source, R.id.item_hot_videos_blur_iv, "field 'ivBlur'", ImageView.class);
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.item_hot_videos_gif_iv, "field 'ivCover'", ImageView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.item_hot_videos_content_tv, "field 'tvContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HotVideosAdapter.Holder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBlur = null;
    target.ivCover = null;
    target.tvContent = null;
  }
}
