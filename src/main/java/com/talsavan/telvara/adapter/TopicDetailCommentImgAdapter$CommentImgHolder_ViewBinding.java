/*
 * Binds the single image view of a comment-image row into its holder and clears it on unbind,
 * which can run only once.
 */
package com.talsavan.telvara.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;

public class TopicDetailCommentImgAdapter$CommentImgHolder_ViewBinding implements Unbinder {
  private TopicDetailCommentImgAdapter.CommentImgHolder target;

  @UiThread
  public TopicDetailCommentImgAdapter$CommentImgHolder_ViewBinding(TopicDetailCommentImgAdapter.CommentImgHolder target,
      View source) {
    this.target = target;

    // Throws an IllegalStateException naming the field if the id is missing or the view is not an
    // ImageView.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.comment_img_item_iv, "field 'imageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TopicDetailCommentImgAdapter.CommentImgHolder target = this.target;
    // A repeat unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
  }
}
