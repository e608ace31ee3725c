/*
 * Connects ChatVideoDetailActivity's view fields to the views under a given root and later clears
 * them. The constructor looks up each view by id and checks its type, failing with a message that
 * names the field when a view is missing or of the wrong type. unbind nulls every field and may
 * run only once; a second call throws IllegalStateException.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.talsavan.telvara.R;
import com.talsavan.telvara.widget.MyToolBarWidget;

public class ChatVideoDetailActivity_ViewBinding implements Unbinder {
  private ChatVideoDetailActivity target;

  @UiThread
  public ChatVideoDetailActivity_ViewBinding(ChatVideoDetailActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", MyToolBarWidget.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.flTop = Utils.findRequiredViewAsType(source, R.id.activity_chat_video_detail, "field 'flTop'", FrameLayout.class);
    target.textureView = Utils.findRequiredViewAsType(source, R.id.video_detail_plvideo_texture_view, "field 'textureView'", PLVideoTextureView.class);
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.video_detail_cover_iv, "field 'ivCover'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatVideoDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means a second unbind call fails the check above.
    this.target = null;

    target.titleBar = null;
    target.progressBar = null;
    target.flTop = null;
    target.textureView = null;
    target.ivCover = null;
  }
}
