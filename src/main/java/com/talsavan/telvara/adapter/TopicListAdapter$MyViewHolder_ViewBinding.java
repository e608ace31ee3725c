/*
 * Connects the view fields of a topic list row holder to the views found by resource id under the
 * row's root, and clears them again on unbind. The constructor fills every field at once. Unbind
 * may run once, after which the holder refers to none of those views.
 */
package com.talsavan.telvara.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;

public class TopicListAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private TopicListAdapter.MyViewHolder target;

  @UiThread
  public TopicListAdapter$MyViewHolder_ViewBinding(TopicListAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if its id is missing from the layout or the
    // view found has another type, so the row layout must contain all eleven views.
    target.tv_label = Utils.findRequiredViewAsType(source, R.id.topic_name, "field 'tv_label'", TextView.class);
    target.tv_labelInfo = Utils.findRequiredViewAsType(source, R.id.topic_info, "field 'tv_labelInfo'", TextView.class);
    // This field is typed as a plain View, so no type check is made for this lookup.
    target.followTopicButtonLayout = Utils.findRequiredView(source, R.id.follow_topic_button_layout, "field 'followTopicButtonLayout'");
    target.followTopicIcon = Utils.findRequiredViewAsType(source, R.id.follow_topic_icon, "field 'followTopicIcon'", ImageView.class);
    target.followTopicText = Utils.findRequiredViewAsType(source, R.id.follow_topic_text, "field 'followTopicText'", TextView.class);
    target.llGtoDetail = Utils.findRequiredViewAsType(source, R.id.item_topic_list_go_to_detail, "field 'llGtoDetail'", LinearLayout.class);
    target.tvUnreadNum = Utils.findRequiredViewAsType(source, R.id.item_topic_list_unread, "field 'tvUnreadNum'", TextView.class);
    target.topicLayout = Utils.findRequiredViewAsType(source, R.id.topic_layout, "field 'topicLayout'", LinearLayout.class);
    target.rlItem0 = Utils.findRequiredViewAsType(source, R.id.topic_item0, "field 'rlItem0'", RelativeLayout.class);
    target.rlItem1 = Utils.findRequiredViewAsType(source, R.id.topic_item1, "field 'rlItem1'", RelativeLayout.class);
    target.rlItem2 = Utils.findRequiredViewAsType(source, R.id.topic_item2, "field 'rlItem2'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TopicListAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first marks the binding as spent, so a second unbind throws at the check
    // above instead of touching the holder again.
    this.target = null;

    target.tv_label = null;
    target.tv_labelInfo = null;
    target.followTopicButtonLayout = null;
    target.followTopicIcon = null;
    target.followTopicText = null;
    target.llGtoDetail = null;
    target.tvUnreadNum = null;
    target.topicLayout = null;
    target.rlItem0 = null;
    target.rlItem1 = null;
    target.rlItem2 = null;
  }
}
