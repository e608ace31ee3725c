/*
 * Binds the seven view fields of a recommended-user holder to their views, and clears them on
 * unbind. Each lookup fails with the field name in its message when the id is missing from
 * guide_recommended_user_item. The followButton field is taken as a plain View, with no type
 * check. A second unbind throws, because target is cleared before the fields are.
 */
package com.talsavan.telvara.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;

public class GuideRecommendedUserAdapter$UserHolder_ViewBinding implements Unbinder {
  private GuideRecommendedUserAdapter.UserHolder target;

  @UiThread
  public GuideRecommendedUserAdapter$UserHolder_ViewBinding(
      GuideRecommendedUserAdapter.UserHolder target, View source) {
    this.target = target;

    // recommendItemLayout is bound here, but GuideRecommendedUserAdapter doesn't use it after
    // binding.
    target.recommendItemLayout = Utils.findRequiredViewAsType(source, R.id.recommend_user_item_layout, "field 'recommendItemLayout'", RelativeLayout.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.user_avatar_iv, "field 'ivAvatar'", ImageView.class);
    target.tvUsername = Utils.findRequiredViewAsType(source, R.id.user_name_tv, "field 'tvUsername'", TextView.class);
    target.tvDes = Utils.findRequiredViewAsType(source, R.id.user_description_tv, "field 'tvDes'", TextView.class);
    target.followButton = Utils.findRequiredView(source, R.id.follow_layout, "field 'followButton'");
    target.tvFollow = Utils.findRequiredViewAsType(source, R.id.follow_tv, "field 'tvFollow'", TextView.class);
    target.ivFollow = Utils.findRequiredViewAsType(source, R.id.follow_iv, "field 'ivFollow'", ImageView.class);
  }

  @Override
  public void unbind() {
    GuideRecommendedUserAdapter.UserHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeat call hits the exception above instead of clearing
    // twice.
    this.target = null;

    target.recommendItemLayout = null;
    target.ivAvatar = null;
    target.tvUsername = null;
    target.tvDes = null;
    target.followButton = null;
    target.tvFollow = null;
    target.ivFollow = null;
  }
}
