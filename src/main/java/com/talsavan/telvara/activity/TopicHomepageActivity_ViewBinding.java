/*
 * Connects TopicHomepageActivity's annotated fields and click methods to the views in an inflated
 * layout. The constructor looks up each view by id in source, assigns it to the matching field of
 * the target, and, for four views, installs a click listener that calls the matching target
 * method. Lookups go through ButterKnife's Utils, which throw when a required view is missing or
 * has the wrong type, and the description string is used in that error. unbind reverses the work:
 * it nulls every field, removes the four listeners, and marks the binding as cleared so that a
 * second call throws.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;

/**
 * One instance serves one activity instance, from the constructor until unbind.
 */
public class TopicHomepageActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private TopicHomepageActivity target;

  /**
   * These four views are kept only so unbind can remove their click listeners.
   */
  private View myToolbarView;
  private View naviIconView;
  private View postTopicView;
  private View followButtonView;

  @UiThread
  public TopicHomepageActivity_ViewBinding(final TopicHomepageActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an exception naming the field when the id is absent from source, so
    // every view listed here must exist in the layout.
    target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar_layout, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
    // findRequiredView followed by castView is used wherever the same view also gets a click
    // method, so the untyped view can be kept for unbinding.
    view = Utils.findRequiredView(source, R.id.my_toolbar, "field 'myToolbar' and method 'onToolbarClicked'");
    target.myToolbar = Utils.castView(view, R.id.my_toolbar, "field 'myToolbar'", Toolbar.class);
    myToolbarView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread's next frame, so a
    // double tap calls onToolbarClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onToolbarClicked();
      }
    });
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.appbarLayout = Utils.findRequiredViewAsType(source, R.id.appbar_layout, "field 'appbarLayout'", AppBarLayout.class);
    view = Utils.findRequiredView(source, R.id.navi_icon, "field 'naviIcon' and method 'onBackClicked'");
    target.naviIcon = Utils.castView(view, R.id.navi_icon, "field 'naviIcon'", ImageView.class);
    naviIconView = view;
    // The back icon's click goes through onBackClicked to the activity's onBackPressed, which sets
    // the result.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClicked();
      }
    });
    target.tvTopicName = Utils.findRequiredViewAsType(source, R.id.topic_name, "field 'tvTopicName'", TextView.class);
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
    target.divView = Utils.findRequiredView(source, R.id.div_view, "field 'divView'");
    target.topicAttenderInfo = Utils.findRequiredViewAsType(source, R.id.topic_attender_info, "field 'topicAttenderInfo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.post_topic, "field 'postTopic' and method 'postTopic'");
    target.postTopic = Utils.castView(view, R.id.post_topic, "field 'postTopic'", ImageView.class);
    postTopicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.postTopic();
      }
    });
    // The layout is bound as a plain View; its icon and text children are bound separately below,
    // and the activity toggles their visibility.
    view = Utils.findRequiredView(source, R.id.follow_topic_button_layout, "field 'followTopicButtonLayout' and method 'followOrUnfollowTopic'");
    target.followTopicButtonLayout = view;
    followButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.followOrUnfollowTopic();
      }
    });
    target.followTopicIcon = Utils.findRequiredViewAsType(source, R.id.follow_topic_icon, "field 'followTopicIcon'", ImageView.class);
    target.followTopicText = Utils.findRequiredViewAsType(source, R.id.follow_topic_text, "field 'followTopicText'", TextView.class);
    target.memberLayout = Utils.findRequiredView(source, R.id.member_layout, "field 'memberLayout'");
    target.ivCardPlaceholder = Utils.findRequiredViewAsType(source, R.id.topic_home_card_placeholder, "field 'ivCardPlaceholder'", ImageView.class);
    // The order of this array fixes the list indices: member1 to member7 become 0 to 6 and
    // moreMember becomes 7, which bindHeader relies on for the arrow slot.
    target.memberViews = Utils.listOf(new ImageView[]{
            Utils.findRequiredViewAsType(source, R.id.member1, "field 'memberViews'", ImageView.class),
            Utils.findRequiredViewAsType(source, R.id.member2, "field 'memberViews'", ImageView.class),
            Utils.findRequiredViewAsType(source, R.id.member3, "field 'memberViews'", ImageView.class),
            Utils.findRequiredViewAsType(source, R.id.member4, "field 'memberViews'", ImageView.class),
            Utils.findRequiredViewAsType(source, R.id.member5, "field 'memberViews'", ImageView.class),
            Utils.findRequiredViewAsType(source, R.id.member6, "field 'memberViews'", ImageView.class),
            Utils.findRequiredViewAsType(source, R.id.member7, "field 'memberViews'", ImageView.class),
            Utils.findRequiredViewAsType(source, R.id.moreMember, "field 'memberViews'", ImageView.class)
    });
  }

  /**
   * Must run on the same binding only once; after that, the activity's bound fields are null, and
   * any later use of them will fail.
   */
  @CallSuper
  public void unbind() {
    TopicHomepageActivity target = this.target;
    // A second call finds target already null and throws instead of clearing twice.
    if(target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      this.target = null;

      target.collapsingToolbarLayout = null;
      target.myToolbar = null;
      target.tabLayout = null;
      target.viewPager = null;
      target.appbarLayout = null;
      target.naviIcon = null;
      target.tvTopicName = null;
      target.ivCover = null;
      target.divView = null;
      target.topicAttenderInfo = null;
      target.postTopic = null;
      target.followTopicButtonLayout = null;
      target.followTopicIcon = null;
      target.followTopicText = null;
      target.memberLayout = null;
      target.ivCardPlaceholder = null;
      target.memberViews = null;
      // Removing the listeners releases the lambdas' references to the activity before the view
      // references are dropped.
      this.myToolbarView.setOnClickListener(null);
      this.myToolbarView = null;
      this.naviIconView.setOnClickListener(null);
      this.naviIconView = null;
      this.postTopicView.setOnClickListener(null);
      this.postTopicView = null;
      this.followButtonView.setOnClickListener(null);
      this.followButtonView = null;
    }
  }
}
