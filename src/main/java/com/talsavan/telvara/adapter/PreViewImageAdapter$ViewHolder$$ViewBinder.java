package com.talsavan.telvara.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.talsavan.telvara.R;

/**
 * Binds imageView and deleteView from the item view. Both ids are required, and bind fails if
 * either is missing or has the wrong type.
 */
public class PreViewImageAdapter$ViewHolder$$ViewBinder<T extends PreViewImageAdapter.ViewHolder>
  implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.imageView = ((ImageView)finder.castView((View)finder.findRequiredView(source, R.id.item_preview_img, "field 'imageView'"), R.id.item_preview_img, "field 'imageView'"));
    target.deleteView = ((ImageView)finder.castView((View)finder.findRequiredView(source, R.id.item_preview_delete, "field 'deleteView'"), R.id.item_preview_delete, "field 'deleteView'"));
  }

  @Override
  public void unbind(T target) {
    // Clears both fields so the holder drops its view references.
    target.imageView = null;
    target.deleteView = null;
  }
}
