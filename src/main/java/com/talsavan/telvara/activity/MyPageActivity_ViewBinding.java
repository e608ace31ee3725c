/*
 * Wires a MyPageActivity to its inflated layout. The constructor looks up each required view under
 * source, stores it in the activity's fields, and attaches debounced click listeners that forward
 * to the activity's handler methods. Every view that gets a listener is also kept in a private
 * field here, so unbind can detach it later. Construct once and unbind once: unbind clears target
 * first, so a second call throws instead of clearing twice.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.view.MyPageItemFunc;

public class MyPageActivity_ViewBinding implements Unbinder {
  private MyPageActivity target;

  /**
   * Each View field below holds a view that got a click listener, kept only so unbind can call
   * setOnClickListener(null) on it. Six of them (settingView, addFriendView, qrCodeView,
   * seeAllProfileView, attendedPostsView, scanView) have no matching activity field.
   */
  private View followingView;

  private View followersView;

  private View hobbyView;

  private View postsView;

  private View friendsView;

  private View settingView;

  private View addFriendView;

  private View qrCodeView;

  private View seeAllProfileView;

  private View attendedPostsView;

  private View scanView;

  /**
   * Must run on the main thread. findRequiredViewAsType and castView throw IllegalStateException
   * when an id is absent from source or the view has another type, and the quoted text names the
   * field or method in that message. A missing view therefore fails the whole bind rather than
   * leaving a null field.
   */
  @UiThread
  public MyPageActivity_ViewBinding(final MyPageActivity target, View source) {
    this.target = target;

    // view is reused for each clickable lookup: found once, cast into the activity field where
    // there is one, saved here for unbind, then given its listener.
    View view;
    target.tvProfileNote = Utils.findRequiredViewAsType(source, R.id.myapge_profile_goto, "field 'tvProfileNote'", TextView.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.profile_avatar_avatar, "field 'ivAvatar'", ImageView.class);
    target.tvUsername = Utils.findRequiredViewAsType(source, R.id.mypage_profile_username, "field 'tvUsername'", TextView.class);
    view = Utils.findRequiredView(source, R.id.mypage_item_following, "field 'llFollowing' and method 'setItemFollowingListener'");
    target.llFollowing = Utils.castView(view, R.id.mypage_item_following, "field 'llFollowing'", LinearLayout.class);
    followingView = view;
    // DebouncingOnClickListener ignores further clicks on any debounced view until a runnable it
    // posts to the view re-enables them, so a fast double tap calls setItemFollowingListener once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setItemFollowingListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.mypage_item_followers, "field 'llFollowers' and method 'setItemFollowersListener'");
    target.llFollowers = Utils.castView(view, R.id.mypage_item_followers, "field 'llFollowers'", LinearLayout.class);
    followersView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setItemFollowersListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.mypage_item_friends, "field 'llFriends' and method 'setItemFriendsListener'");
    target.llFriends = Utils.castView(view, R.id.mypage_item_friends, "field 'llFriends'", LinearLayout.class);
    friendsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setItemFriendsListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.mypage_item_topics, "field 'llPosts' and method 'setItemPostsListener'");
    target.llPosts = Utils.castView(view, R.id.mypage_item_topics, "field 'llPosts'", LinearLayout.class);
    postsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setItemPostsListener();
      }
    });
    // hobbyItem is cast to the custom MyPageItemFunc type; if the layout holds another class at
    // this id, castView throws.
    view = Utils.findRequiredView(source, R.id.mypage_item_func_hobby, "field 'hobbyItem' and method 'seeAllHobby'");
    target.hobbyItem = Utils.castView(view, R.id.mypage_item_func_hobby, "field 'hobbyItem'", MyPageItemFunc.class);
    hobbyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.seeAllHobby();
      }
    });
    // The four count labels are bound for display only and get no listener, so unbind only nulls
    // them.
    target.tvFollowingNum = Utils.findRequiredViewAsType(source, R.id.my_page_following_num, "field 'tvFollowingNum'", TextView.class);
    target.tvFollowersNum = Utils.findRequiredViewAsType(source, R.id.my_page_followers_num, "field 'tvFollowersNum'", TextView.class);
    target.tvFriendsNum = Utils.findRequiredViewAsType(source, R.id.my_page_friends_num, "field 'tvFriendsNum'", TextView.class);
    target.tvTopicsNum = Utils.findRequiredViewAsType(source, R.id.my_page_topics_num, "field 'tvTopicsNum'", TextView.class);
    // From here on, the views are bound only for their click methods: the activity gets no field,
    // and each view is referenced only by this class until unbind.
    view =  Utils.findRequiredView(source, R.id.profile_avatar_qr_code_iv, "method 'gotoQrCode'");
    qrCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoQrCode();
      }
    });
    view =  Utils.findRequiredView(source, R.id.mypage_profile_see_all, "method 'seeAllProfile'");
    seeAllProfileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.seeAllProfile();
      }
    });
    view =  Utils.findRequiredView(source, R.id.mypage_item_func_attended_posts, "method 'setAttendedPostsListener'");
    attendedPostsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setAttendedPostsListener();
      }
    });
    view =  Utils.findRequiredView(source, R.id.mypage_item_func_add_friends, "method 'setAddFriendListener'");
    addFriendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setAddFriendListener();
      }
    });
    view =  Utils.findRequiredView(source, R.id.mypage_item_func_scan, "method 'setScanQrListener'");
    scanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setScanQrListener();
      }
    });
    view =  Utils.findRequiredView(source, R.id.mypage_item_func_setting, "method 'seeAllSetting'");
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.seeAllSetting();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is read into a local before this.target is cleared, so the activity's fields can
    // still be nulled below; the null check makes a repeated unbind throw IllegalStateException.
    MyPageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this block, any use of these fields in the activity sees null, so activity code that
    // can run after unbind must check them.
    target.tvProfileNote = null;
    target.ivAvatar = null;
    target.tvUsername = null;
    target.llFollowing = null;
    target.llFollowers = null;
    target.llFriends = null;
    target.llPosts = null;
    target.hobbyItem = null;
    target.tvFollowingNum = null;
    target.tvFollowersNum = null;
    target.tvFriendsNum = null;
    target.tvTopicsNum = null;

    // Every saved view is dereferenced without a null check; this relies on the constructor having
    // assigned all eleven, which it does or else it throws before returning.
    followingView.setOnClickListener(null);
    followingView = null;
    followersView.setOnClickListener(null);
    followersView = null;
    friendsView.setOnClickListener(null);
    friendsView = null;
    postsView.setOnClickListener(null);
    postsView = null;
    hobbyView.setOnClickListener(null);
    hobbyView = null;
    qrCodeView.setOnClickListener(null);
    qrCodeView = null;
    seeAllProfileView.setOnClickListener(null);
    seeAllProfileView = null;
    attendedPostsView.setOnClickListener(null);
    attendedPostsView = null;
    addFriendView.setOnClickListener(null);
    addFriendView = null;
    scanView.setOnClickListener(null);
    scanView = null;
    settingView.setOnClickListener(null);
    settingView = null;
  }
}
