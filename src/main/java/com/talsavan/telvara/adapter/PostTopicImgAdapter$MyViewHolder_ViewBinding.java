/*
 * Connects PostTopicImgAdapter.MyViewHolder to the four views of an image preview tile by id, and
 * clears them again on unbind. Each lookup fails at once, with the quoted field name, if a view is
 * missing or has another type. A second unbind call throws.
 */
package com.talsavan.telvara.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;

public class PostTopicImgAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private PostTopicImgAdapter.MyViewHolder target;

  @UiThread
  public PostTopicImgAdapter$MyViewHolder_ViewBinding(PostTopicImgAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    target.rlTop = Utils.findRequiredViewAsType(source, R.id.item_preview_image_rl, "field 'rlTop'", RelativeLayout.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.item_preview_img, "field 'imageView'", ImageView.class);
    target.deleteView = Utils.findRequiredViewAsType(source, R.id.item_preview_delete, "field 'deleteView'", ImageView.class);
    target.filterView = Utils.findRequiredViewAsType(source, R.id.item_preview_filter, "field 'filterView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PostTopicImgAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is nulled before the fields, so a repeated unbind hits the check above.
    this.target = null;

    target.rlTop = null;
    target.imageView = null;
    target.deleteView = null;
    target.filterView = null;
  }
}
