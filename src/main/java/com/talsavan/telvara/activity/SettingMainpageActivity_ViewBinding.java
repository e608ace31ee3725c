/*
 * Wires SettingMainpageActivity's title bar and six switch rows to its fields, and clears them
 * again. The constructor resolves each id in the source view with ButterKnife's
 * Utils.findRequiredViewAsType. unbind nulls all seven fields and may be called only once.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.view.ItemSettingSwitch;
import com.talsavan.telvara.widget.MyToolBarWidget;

public class SettingMainpageActivity_ViewBinding implements Unbinder {
  private SettingMainpageActivity target;

  @UiThread
  public SettingMainpageActivity_ViewBinding(SettingMainpageActivity target, View source) {
    this.target = target;

    // Each lookup fails immediately if its id is missing from the inflated layout or the view has
    // another type. All seven must therefore exist before the activity's initSwitches dereferences
    // them.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", MyToolBarWidget.class);
    target.issFriendPost = Utils.findRequiredViewAsType(source, R.id.mainpage_friend_post, "field 'issFriendPost'", ItemSettingSwitch.class);
    target.issFriendLike = Utils.findRequiredViewAsType(source, R.id.mainpage_friend_like, "field 'issFriendLike'", ItemSettingSwitch.class);
    target.issFriendComment = Utils.findRequiredViewAsType(source, R.id.mainpage_friend_comment, "field 'issFriendComment'", ItemSettingSwitch.class);
    target.issRecommendFeed = Utils.findRequiredViewAsType(source, R.id.mainpage_system_recommend_feed, "field 'issRecommendFeed'", ItemSettingSwitch.class);
    target.issRecommendFlashChat = Utils.findRequiredViewAsType(source, R.id.mainpage_system_recommend_flash_chat, "field 'issRecommendFlashChat'", ItemSettingSwitch.class);
    target.issMaybeKnown = Utils.findRequiredViewAsType(source, R.id.mainpage_maybe_known, "field 'issMaybeKnown'", ItemSettingSwitch.class);
  }

  @Override
  public void unbind() {
    SettingMainpageActivity target = this.target;
    // Clearing this.target first makes a repeated unbind throw instead of nulling fields on an
    // already released activity. The fields are nulled afterwards so the activity no longer holds
    // the views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.issFriendPost = null;
    target.issFriendLike = null;
    target.issFriendComment = null;
    target.issRecommendFeed = null;
    target.issRecommendFlashChat = null;
    target.issMaybeKnown = null;
  }
}
