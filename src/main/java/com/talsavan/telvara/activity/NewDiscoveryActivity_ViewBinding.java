/*
 * Connects a NewDiscoveryActivity to its layout. Required views are looked up under source and
 * stored in the activity, and five row layouts plus the label row get debounced click listeners
 * that call the activity's methods. The six clickable views are also kept here so unbind can
 * detach their listeners after nulling the activity's fields. Construct once and unbind once; a
 * second unbind throws.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.view.TitleView;

public class NewDiscoveryActivity_ViewBinding implements Unbinder {
  private NewDiscoveryActivity target;

  /**
   * Each View field holds a clickable view only for unbind; labelView is the one with no matching
   * activity field.
   */
  private View newsView;

  private View flashchatView;

  private View addFriendView;

  private View scanView;

  private View radarView;

  private View labelView;

  /**
   * A required id absent from source makes the lookup throw IllegalStateException with the quoted
   * description, so the layout must contain every id used here.
   */
  @UiThread
  public NewDiscoveryActivity_ViewBinding(final NewDiscoveryActivity target, View source) {
    this.target = target;

    View view;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", TitleView.class);
    // The row layouts are declared as plain View in the activity, so they are stored without a
    // cast, unlike the typed TextView and ImageView lookups.
    view =  Utils.findRequiredView(source, R.id.news_rl, "field 'newsItemLayout' and method 'gotoNews'");
    target.newsItemLayout = view;
    newsView = view;
    // The debounced listener ignores clicks until its posted re-enable runs, so a double tap calls
    // gotoNews once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoNews();
      }
    });
    target.newsAvatar = Utils.findRequiredViewAsType(source, R.id.news_avatar, "field 'newsAvatar'", ImageView.class);
    view =  Utils.findRequiredView(source, R.id.flashchat_rl, "field 'flashchatItemLayout' and method 'gotoFlashChat'");
    target.flashchatItemLayout = view;
    flashchatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoFlashChat();
      }
    });
    target.flashchatTopic = Utils.findRequiredViewAsType(source, R.id.flashchat_topic, "field 'flashchatTopic'", TextView.class);
    view =  Utils.findRequiredView(source, R.id.addfriend_rl, "field 'addFriendItemLayout' and method 'gotoAddFriend'");
    target.addFriendItemLayout = view;
    addFriendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoAddFriend();
      }
    });
    view =  Utils.findRequiredView(source, R.id.scan_rl, "field 'scanItemLayout' and method 'gotoScanQrcode'");
    target.scanItemLayout = view;
    scanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoScanQrcode();
      }
    });
    view =  Utils.findRequiredView(source, R.id.radar_rl, "field 'radarItemLayout' and method 'gotoRadarScan'");
    target.radarItemLayout = view;
    radarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoRadarScan();
      }
    });
    target.newsTv = Utils.findRequiredViewAsType(source, R.id.news_tv, "field 'newsTv'", TextView.class);
    target.flashchatTv = Utils.findRequiredViewAsType(source, R.id.flashchat_tv, "field 'flashchatTv'", TextView.class);
    target.addfriendTv = Utils.findRequiredViewAsType(source, R.id.addfriend_tv, "field 'addfriendTv'", TextView.class);
    target.scanTv = Utils.findRequiredViewAsType(source, R.id.scan_tv, "field 'scanTv'", TextView.class);
    target.radarTv = Utils.findRequiredViewAsType(source, R.id.radar_tv, "field 'radarTv'", TextView.class);
    // topicsUnreadView is bound as a plain View with no listener, so unbind only nulls it.
    target.topicsUnreadView = Utils.findRequiredView(source, R.id.label_unread, "field 'topicsUnreadView'");
    // The label row is clickable but not stored in the activity, so labelView is its only
    // reference here.
    view =  Utils.findRequiredView(source, R.id.rl_label, "method 'gotoLabel'");
    labelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoLabel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Fields are nulled before listeners are detached. Both steps depend on the constructor having
    // run fully, since each saved view is dereferenced without a check.
    NewDiscoveryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.newsItemLayout = null;
    target.newsAvatar = null;
    target.flashchatItemLayout = null;
    target.flashchatTopic = null;
    target.addFriendItemLayout = null;
    target.scanItemLayout = null;
    target.radarItemLayout = null;
    target.newsTv = null;
    target.flashchatTv = null;
    target.addfriendTv = null;
    target.scanTv = null;
    target.radarTv = null;
    target.topicsUnreadView = null;

    newsView.setOnClickListener(null);
    newsView = null;
    flashchatView.setOnClickListener(null);
    flashchatView = null;
    addFriendView.setOnClickListener(null);
    addFriendView = null;
    scanView.setOnClickListener(null);
    scanView = null;
    radarView.setOnClickListener(null);
    radarView = null;
    labelView.setOnClickListener(null);
    labelView = null;
  }
}
