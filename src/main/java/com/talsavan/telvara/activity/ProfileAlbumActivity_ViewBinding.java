/*
 * Assigns ProfileAlbumActivity's four annotated view fields from a root view and clears them again
 * in unbind, which throws if it is called a second time.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.widget.MyToolBarWidget;

public class ProfileAlbumActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null means the bindings were already cleared.
   */
  private ProfileAlbumActivity target;

  @UiThread
  public ProfileAlbumActivity_ViewBinding(ProfileAlbumActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, so the layout must
    // contain all four views.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.my_toolbar, "field 'toolbar'", MyToolBarWidget.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.profile_album_rv, "field 'recyclerView'", RecyclerView.class);
    target.flEmptyLayout = Utils.findRequiredViewAsType(source, R.id.profile_album_no_data_fl, "field 'flEmptyLayout'", FrameLayout.class);
    target.tvEmptyTip = Utils.findRequiredViewAsType(source, R.id.empty_placeholde_txt, "field 'tvEmptyTip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileAlbumActivity target = this.target;
    // Guards against a second unbind, which would otherwise null fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the views be collected while the activity object lives on.
    target.toolbar = null;
    target.recyclerView = null;
    target.flEmptyLayout = null;
    target.tvEmptyTip = null;
  }
}
