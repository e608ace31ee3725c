/*
 * Connects ProfileCommentLikeActivity's @BindView fields to its layout. The constructor looks each
 * view up by id in source and casts it to the field's type; unbind clears them again. unbind may
 * run only once: a second call finds target null and throws IllegalStateException.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.CallSuper;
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
import com.talsavan.telvara.view.TitleView;
import com.talsavan.telvara.widget.MyToolBarWidget;

public class ProfileCommentLikeActivity_ViewBinding implements Unbinder {
  private ProfileCommentLikeActivity target;

  @UiThread
  public ProfileCommentLikeActivity_ViewBinding(ProfileCommentLikeActivity target, View source) {
    this.target = target;

    // Throws, with a message naming the field, when the id is absent or the view has another type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.my_toolbar, "field 'toolbar'", MyToolBarWidget.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", TitleView.class);
    target.rvComLike = Utils.findRequiredViewAsType(source, R.id.profile_like_topic_home_lv, "field 'rvComLike'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.profile_comment_like_srl, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.flEmptyLayout = Utils.findRequiredViewAsType(source, R.id.profile_comment_like_no_data_fl, "field 'flEmptyLayout'", FrameLayout.class);
    target.tvEmptyTip = Utils.findRequiredViewAsType(source, R.id.empty_placeholde_txt, "field 'tvEmptyTip'", TextView.class);
    target.btnEmpty = Utils.findRequiredViewAsType(source, R.id.empty_placeholde_btn, "field 'btnEmpty'", Button.class);
    target.ivCardPlaceholder = Utils.findRequiredViewAsType(source, R.id.profile_comment_like_card_placeholder, "field 'ivCardPlaceholder'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileCommentLikeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so any later unbind fails at once.
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.toolbar = null;
    target.titleView = null;
    target.rvComLike = null;
    target.swipeRefreshLayout = null;
    target.flEmptyLayout = null;
    target.tvEmptyTip = null;
    target.btnEmpty = null;
    target.ivCardPlaceholder = null;
  }
}
