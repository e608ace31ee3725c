package com.talsavan.telvara.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;

/**
 * Binds imageView and deleteView from the item view. Both ids are required, and bind fails if
 * either is missing or has the wrong type.
 */
public class PreViewImageAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PreViewImageAdapter.ViewHolder target;

  @UiThread
  public PreViewImageAdapter$ViewHolder_ViewBinding(PreViewImageAdapter.ViewHolder target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.item_preview_img, "field 'imageView'", ImageView.class);
    target.deleteView = Utils.findRequiredViewAsType(source, R.id.item_preview_delete, "field 'deleteView'", ImageView.class);
  }

  @Override
  public void unbind() {
    PreViewImageAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.deleteView = null;
  }
}
