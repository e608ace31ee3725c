/*
 * Binds the six view fields of PostsFragment from an inflated root by resource id and clears them
 * again. The constructor fails in Utils.findRequiredViewAsType when a view is missing or of the
 * wrong type. unbind nulls each field and works once; a second call throws IllegalStateException.
 */
package com.talsavan.telvara.fragment;

import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;

public class PostsFragment_ViewBinding implements Unbinder {
  private PostsFragment target;

  @UiThread
  public PostsFragment_ViewBinding(PostsFragment target, View source) {
    this.target = target;

    // Each lookup passes its field name, so a failed lookup reports which binding is missing.
    target.rvComLike = Utils.findRequiredViewAsType(source, R.id.profile_like_topic_home_lv, "field 'rvComLike'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.profile_comment_like_srl, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.flEmptyLayout = Utils.findRequiredViewAsType(source, R.id.profile_comment_like_no_data_fl, "field 'flEmptyLayout'", FrameLayout.class);
    target.tvEmptyTip = Utils.findRequiredViewAsType(source, R.id.empty_placeholde_txt, "field 'tvEmptyTip'", TextView.class);
    target.btnEmpty = Utils.findRequiredViewAsType(source, R.id.empty_placeholde_btn, "field 'btnEmpty'", Button.class);
    target.ivCardPlaceholder = Utils.findRequiredViewAsType(source, R.id.profile_comment_like_card_placeholder, "field 'ivCardPlaceholder'", ImageView.class);
  }

  @Override
  public void unbind() {
    PostsFragment target = this.target;
    // target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvComLike = null;
    target.swipeRefreshLayout = null;
    target.flEmptyLayout = null;
    target.tvEmptyTip = null;
    target.btnEmpty = null;
    target.ivCardPlaceholder = null;
  }
}
