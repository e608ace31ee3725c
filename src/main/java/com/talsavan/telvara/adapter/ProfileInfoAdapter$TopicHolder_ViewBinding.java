/*
 * Finds the three views of a topic overview row in the source view and stores them on a
 * ProfileInfoAdapter.TopicHolder. Unbind clears them and may be called only once.
 */
package com.talsavan.telvara.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;

public class ProfileInfoAdapter$TopicHolder_ViewBinding implements Unbinder {
  private ProfileInfoAdapter.TopicHolder target;

  @UiThread
  public ProfileInfoAdapter$TopicHolder_ViewBinding(ProfileInfoAdapter.TopicHolder target,
      View source) {
    this.target = target;

    // Each view is required and must match its declared class, otherwise binding fails with an
    // error naming the field.
    target.rlTopicItem = Utils.findRequiredViewAsType(source, R.id.profile_topic_overview_item_rl, "field 'rlTopicItem'", RelativeLayout.class);
    target.topicDes = Utils.findRequiredViewAsType(source, R.id.profile_topic_overview_item_des_tv, "field 'topicDes'", TextView.class);
    target.actionNum = Utils.findRequiredViewAsType(source, R.id.profile_topic_overview_item_action_num, "field 'actionNum'", TextView.class);
  }

  @Override
  public void unbind() {
    ProfileInfoAdapter.TopicHolder target = this.target;
    // A second unbind throws here because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlTopicItem = null;
    target.topicDes = null;
    target.actionNum = null;
  }
}
