package com.talsavan.telvara.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.talsavan.telvara.R;

public class DIYMatchCardStyleActivity$$ViewBinder<T extends com.talsavan.telvara.activity.DIYMatchCardStyleActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the layout; the string names the field in
    // that error.
    view = finder.findRequiredView(source, R.id.diy_match_title_bar, "field 'titlebar'");
    target.titlebar = finder.castView(view, R.id.diy_match_title_bar, "field 'titlebar'");
    view = finder.findRequiredView(source, R.id.diy_match_viewpager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.diy_match_viewpager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.diy_match_tablayout, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.diy_match_tablayout, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.diy_display_avatar_iv, "field 'ivDisplayAvatar'");
    target.ivDisplayAvatar = finder.castView(view, R.id.diy_display_avatar_iv, "field 'ivDisplayAvatar'");
    view = finder.findRequiredView(source, R.id.diy_display_template_iv, "field 'ivDisplayTemplate'");
    target.ivDisplayTemplate = finder.castView(view, R.id.diy_display_template_iv, "field 'ivDisplayTemplate'");
    view = finder.findRequiredView(source, R.id.diy_display_info_tv, "field 'tvDisplayInfo'");
    target.tvDisplayInfo = finder.castView(view, R.id.diy_display_info_tv, "field 'tvDisplayInfo'");
    view = finder.findRequiredView(source, R.id.diy_display_chat_iv, "field 'ivDisplayChat'");
    target.ivDisplayChat = finder.castView(view, R.id.diy_display_chat_iv, "field 'ivDisplayChat'");
    view = finder.findRequiredView(source, R.id.diy_display_username_tv, "field 'tvUsername'");
    target.tvUsername = finder.castView(view, R.id.diy_display_username_tv, "field 'tvUsername'");
    view = finder.findRequiredView(source, R.id.diy_display_sex_iv, "field 'ivSex'");
    target.ivSex = finder.castView(view, R.id.diy_display_sex_iv, "field 'ivSex'");
  }

  /**
   * Nulls every field assigned in bind, so any field added there must also be cleared here.
   */
  @Override public void unbind(T target) {
    target.titlebar = null;
    target.viewPager = null;
    target.tabLayout = null;
    target.ivDisplayAvatar = null;
    target.ivDisplayTemplate = null;
    target.tvDisplayInfo = null;
    target.ivDisplayChat = null;
    target.tvUsername = null;
    target.ivSex = null;
  }
}
