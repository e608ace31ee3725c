/*
 * Binds the six view fields of a recommended-topic holder to their views, and clears them on
 * unbind. Lookups fail with the field name when an id is missing. The followButton field is looked
 * up as a plain View with no type cast. A second unbind throws, because target is cleared before
 * the fields.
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

public class GuideRecommendedTopicAdapter$UserHolder_ViewBinding implements Unbinder {
  private GuideRecommendedTopicAdapter.UserHolder target;

  @UiThread
  public GuideRecommendedTopicAdapter$UserHolder_ViewBinding(
      GuideRecommendedTopicAdapter.UserHolder target, View source) {
    this.target = target;

    // The row container gets the adapter's shared width params after each bind.
    target.topicItemLayout = Utils.findRequiredViewAsType(source, R.id.recommend_topic_item_layout, "field 'topicItemLayout'", RelativeLayout.class);
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.topic_cover_iv, "field 'ivCover'", ImageView.class);
    target.tvTopicname = Utils.findRequiredViewAsType(source, R.id.topic_name_tv, "field 'tvTopicname'", TextView.class);
    target.followButton = Utils.findRequiredView(source, R.id.follow_layout, "field 'followButton'");
    target.tvFollow = Utils.findRequiredViewAsType(source, R.id.follow_tv, "field 'tvFollow'", TextView.class);
    target.ivFollow = Utils.findRequiredViewAsType(source, R.id.follow_iv, "field 'ivFollow'", ImageView.class);
  }

  @Override
  public void unbind() {
    GuideRecommendedTopicAdapter.UserHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so that repeated unbind calls are detected.
    this.target = null;

    target.topicItemLayout = null;
    target.ivCover = null;
    target.tvTopicname = null;
    target.followButton = null;
    target.tvFollow = null;
    target.ivFollow = null;
  }
}
