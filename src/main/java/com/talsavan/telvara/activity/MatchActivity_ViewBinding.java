/*
 * ButterKnife binding for MatchActivity: the constructor assigns each view field from the inflated
 * layout. It also attaches click listeners to errorInfo, cmdBtn and addFriendBtn, which call
 * retryGetMatchInfo, onClickButton and addFriendRequest. The three clicked views are kept in their
 * own fields, so unbind can detach their listeners after it nulls the activity's view fields.
 * unbind works only once; a second call throws.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.view.BaseViewPager;
import com.talsavan.telvara.view.SlidePositionLinearLayout;
import com.talsavan.telvara.widget.ComplexTitleWidget;

public class MatchActivity_ViewBinding implements Unbinder {
  private MatchActivity target;

  /**
   * Kept only so unbind can remove the listeners, since the target's own fields are nulled before
   * that.
   */
  private View errorInfoView;
  private View cmdBtnView;
  private View addFriendBtnView;

  @UiThread
  public MatchActivity_ViewBinding(MatchActivity target, View source) {
    this.target = target;

    target.complexTitleWidget = Utils.findRequiredViewAsType(source, R.id.complex_title_bar, "field 'complexTitleWidget'", ComplexTitleWidget.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp_match_user, "field 'viewPager'", BaseViewPager.class);
    View view;
    // findRequiredView then castView splits the lookup so one View both fills the field and takes
    // the listener; if the id is missing, the error text names both the field and the method.
    view = Utils.findRequiredView(source, R.id.error_info, "field 'errorInfo' and method 'retryGetMatchInfo'");
    target.errorInfo = Utils.castView(view, R.id.error_info, "field 'errorInfo'", TextView.class);
    errorInfoView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap calls retryGetMatchInfo
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.retryGetMatchInfo();
      }
    });
    target.noMatchLayout = Utils.findRequiredView(source, R.id.no_match_layout, "field 'noMatchLayout'");
    target.guideText = Utils.findRequiredViewAsType(source, R.id.guide_text, "field 'guideText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cmd_btn, "field 'cmdBtn' and method 'onClickButton'");
    target.cmdBtn = Utils.castView(view, R.id.cmd_btn, "field 'cmdBtn'", TextView.class);
    cmdBtnView = view;
    // The same debounce keeps one double tap from starting two chat queries or two setting
    // requests through onClickButton.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_friend_btn, "field 'addFriendBtn' and method 'addFriendRequest'");
    target.addFriendBtn = Utils.castView(view, R.id.add_friend_btn, "field 'addFriendBtn'", TextView.class);
    addFriendBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addFriendRequest();
      }
    });
    target.positionLayout = Utils.findRequiredViewAsType(source, R.id.ll_position_line, "field 'positionLayout'", SlidePositionLinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MatchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.complexTitleWidget = null;
    target.viewPager = null;
    target.errorInfo = null;
    target.noMatchLayout = null;
    target.guideText = null;
    target.cmdBtn = null;
    target.addFriendBtn = null;
    target.positionLayout = null;

    // Clearing the listeners stops the views from calling back into a target that unbind has
    // released.
    errorInfoView.setOnClickListener(null);
    errorInfoView = null;
    cmdBtnView.setOnClickListener(null);
    cmdBtnView = null;
    addFriendBtnView.setOnClickListener(null);
    addFriendBtnView = null;
  }
}
