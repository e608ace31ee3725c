/*
 * Connects a ProfileMediaAdapter.MyHolder to the cover and play-icon ImageViews of one inflated
 * item view, and later releases them. The constructor looks up each view by id and fails if a view
 * is missing or has the wrong type.
 */
package com.talsavan.telvara.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;

public class ProfileMediaAdapter$MyHolder_ViewBinding implements Unbinder {
  private ProfileMediaAdapter.MyHolder target;

  @UiThread
  public ProfileMediaAdapter$MyHolder_ViewBinding(ProfileMediaAdapter.MyHolder target,
      View source) {
    this.target = target;

    target.ivCover = Utils.findRequiredViewAsType(source, R.id.item_profile_media_cover_iv, "field 'ivCover'", ImageView.class);
    target.ivPlayIcon = Utils.findRequiredViewAsType(source, R.id.item_profile_media_play, "field 'ivPlayIcon'", ImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    ProfileMediaAdapter.MyHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCover = null;
    target.ivPlayIcon = null;
  }
}
