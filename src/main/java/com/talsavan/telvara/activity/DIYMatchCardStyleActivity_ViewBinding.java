/*
 * Butter Knife binding for DIYMatchCardStyleActivity. The constructor fills nine fields from the
 * given root: the title bar, a ViewPager with its TabLayout, and a preview built from avatar,
 * template, info, chat, username and sex views. No listeners are attached, so unbinding only has
 * to null the fields. The binder holds the activity until unbind and then drops it.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.widget.MyCustomTitleTextWidget;

public class DIYMatchCardStyleActivity_ViewBinding implements Unbinder {
  private DIYMatchCardStyleActivity target;

  @UiThread
  public DIYMatchCardStyleActivity_ViewBinding(DIYMatchCardStyleActivity target, View source) {
    // target stays set until unbind. That reference is the only state this binder keeps.
    this.target = target;

    // findRequiredView fails when the id is absent from the layout; the string names the field in
    // that error.
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.diy_match_title_bar, "field 'titlebar'", MyCustomTitleTextWidget.class);
    // viewPager and tabLayout are only stored. No adapter or tab wiring is set up here.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.diy_match_viewpager, "field 'viewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.diy_match_tablayout, "field 'tabLayout'", TabLayout.class);
    // The preview views use the diy_display ids, and each must match the class given, or the cast
    // inside findRequiredViewAsType throws.
    target.ivDisplayAvatar = Utils.findRequiredViewAsType(source, R.id.diy_display_avatar_iv, "field 'ivDisplayAvatar'", ImageView.class);
    target.ivDisplayTemplate = Utils.findRequiredViewAsType(source, R.id.diy_display_template_iv, "field 'ivDisplayTemplate'", ImageView.class);
    target.tvDisplayInfo = Utils.findRequiredViewAsType(source, R.id.diy_display_info_tv, "field 'tvDisplayInfo'", TextView.class);
    target.ivDisplayChat = Utils.findRequiredViewAsType(source, R.id.diy_display_chat_iv, "field 'ivDisplayChat'", ImageView.class);
    target.tvUsername = Utils.findRequiredViewAsType(source, R.id.diy_display_username_tv, "field 'tvUsername'", TextView.class);
    target.ivSex = Utils.findRequiredViewAsType(source, R.id.diy_display_sex_iv, "field 'ivSex'", ImageView.class);
  }

  /**
   * Nulls every field assigned in the constructor, so any field added there must also be cleared
   * here.
   */
  @Override
  @CallSuper
  public void unbind() {
    DIYMatchCardStyleActivity target = this.target;
    // A second call throws, because target was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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
