/*
 * Binds the settings hub's title bar and ten rows to SettingActivity fields, and routes a tap on
 * each row to its handler method. For each row the constructor finds the view once, casts it into
 * the activity field and keeps it in its own field here. It then attaches a debouncing click
 * listener that calls the matching method. unbind reverses this: it clears the target reference,
 * nulls every activity field, then removes each listener through the views kept here. Construct it
 * on the UI thread before the activity touches its fields.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.widget.MyToolBarWidget;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, where null marks the binding as released; the anonymous listeners capture
   * the constructor's target parameter, not this field.
   */
  private SettingActivity target;

  /**
   * One field per clickable row, needed because unbind nulls the activity's fields before it
   * removes the listeners.
   */
  private View accountManagerView;
  private View msgNotifyView;
  private View privacyView;
  private View functionView;
  private View mainpageControlView;
  private View feedbackView;
  private View aboutView;
  private View clearCacheView;
  private View logoutView;
  private View languageView;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    // The title bar gets no listener here; SettingActivity sets its back action itself.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", MyToolBarWidget.class);
    View view;
    // Throws when the ID is missing or the view is not a FrameLayout, and the quoted text names
    // both the field and the method in that error.
    view = Utils.findRequiredView(source, R.id.setting_account_manager, "field 'flManageAccount' and method 'accountManagerListener'");
    target.flManageAccount = Utils.castView(view, R.id.setting_account_manager, "field 'flManageAccount'", FrameLayout.class);
    accountManagerView = view;
    // The debouncing listener ignores taps that arrive before the previous one has been handled,
    // so a quick double tap opens the account screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        target.accountManagerListener();
      }
    });
    // Each handler is called directly by name, so its name here must match the activity's method
    // exactly; renaming one means renaming the other.
    view = Utils.findRequiredView(source, R.id.setting_new_msg_notify, "field 'flMsgNotify' and method 'msgNofityListener'");
    target.flMsgNotify = Utils.castView(view, R.id.setting_new_msg_notify, "field 'flMsgNotify'", FrameLayout.class);
    msgNotifyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        target.msgNofityListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_privacy, "field 'flPrivacy' and method 'privacyListener'");
    target.flPrivacy = Utils.castView(view, R.id.setting_privacy, "field 'flPrivacy'", FrameLayout.class);
    privacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        target.privacyListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_function, "field 'flFunction' and method 'functionListener'");
    target.flFunction = Utils.castView(view, R.id.setting_function, "field 'flFunction'", FrameLayout.class);
    functionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        target.functionListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_mainpage_control, "field 'flMainpageControl' and method 'mainpageControlListener'");
    target.flMainpageControl = Utils.castView(view, R.id.setting_mainpage_control, "field 'flMainpageControl'", FrameLayout.class);
    mainpageControlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        target.mainpageControlListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_feedback, "field 'flFeedback' and method 'feedbackListener'");
    target.flFeedback = Utils.castView(view, R.id.setting_feedback, "field 'flFeedback'", FrameLayout.class);
    feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        target.feedbackListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_about, "field 'flAbout' and method 'aboutListener'");
    target.flAbout = Utils.castView(view, R.id.setting_about, "field 'flAbout'", FrameLayout.class);
    aboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        target.aboutListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_clear_cache, "field 'flClearCache' and method 'setFlClearCache'");
    target.flClearCache = Utils.castView(view, R.id.setting_clear_cache, "field 'flClearCache'", FrameLayout.class);
    clearCacheView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        target.setFlClearCache();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_logout, "field 'flLogout' and method 'exitListener'");
    target.flLogout = Utils.castView(view, R.id.setting_logout, "field 'flLogout'", FrameLayout.class);
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        target.exitListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_language, "field 'flLanguage' and method 'setLanguage'");
    target.flLanguage = Utils.castView(view, R.id.setting_language, "field 'flLanguage'", FrameLayout.class);
    languageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        target.setLanguage();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // Checking and clearing first makes a second unbind throw before it can call
    // setOnClickListener on views already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.flManageAccount = null;
    target.flMsgNotify = null;
    target.flPrivacy = null;
    target.flFunction = null;
    target.flMainpageControl = null;
    target.flFeedback = null;
    target.flAbout = null;
    target.flClearCache = null;
    target.flLogout = null;
    target.flLanguage = null;

    // Each listener holds the activity through the captured parameter even after this.target is
    // null, so removing them releases that reference.
    accountManagerView.setOnClickListener(null);
    accountManagerView = null;
    msgNotifyView.setOnClickListener(null);
    msgNotifyView = null;
    privacyView.setOnClickListener(null);
    privacyView = null;
    functionView.setOnClickListener(null);
    functionView = null;
    mainpageControlView.setOnClickListener(null);
    mainpageControlView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;
    aboutView.setOnClickListener(null);
    aboutView = null;
    clearCacheView.setOnClickListener(null);
    clearCacheView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;
    languageView.setOnClickListener(null);
    languageView = null;
  }
}
