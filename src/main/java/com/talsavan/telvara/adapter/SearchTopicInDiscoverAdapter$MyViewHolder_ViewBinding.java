/*
 * Binds the views of one search-topic row into the holder's fields and releases them again. The
 * constructor looks up each view by its resource id inside the row's root view and stores it on
 * the holder. Unbind drops the binder's reference first and then clears every field the
 * constructor filled. The two calls must come in that order, and unbind works only once per
 * binder.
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

public class SearchTopicInDiscoverAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private SearchTopicInDiscoverAdapter.MyViewHolder target;

  @UiThread
  public SearchTopicInDiscoverAdapter$MyViewHolder_ViewBinding(SearchTopicInDiscoverAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // Each lookup uses ButterKnife's required-view helpers, which throw an IllegalStateException
    // naming the field if the id is absent or the view has the wrong type. A layout edit that
    // drops or retypes one of these views therefore fails here, when the holder is built.
    target.tvLabel = Utils.findRequiredViewAsType(source, R.id.topic_name, "field 'tvLabel'", TextView.class);
    target.tvLabelInfo = Utils.findRequiredViewAsType(source, R.id.topic_info, "field 'tvLabelInfo'", TextView.class);
    // followTopicButtonLayout is held as a plain View, so no type check is done for it.
    target.followTopicButtonLayout = Utils.findRequiredView(source, R.id.follow_topic_button_layout, "field 'followTopicButtonLayout'");
    target.followTopicIcon = Utils.findRequiredViewAsType(source, R.id.follow_topic_icon, "field 'followTopicIcon'", ImageView.class);
    target.followTopicText = Utils.findRequiredViewAsType(source, R.id.follow_topic_text, "field 'followTopicText'", TextView.class);
    target.gotoDetailLayout = Utils.findRequiredViewAsType(source, R.id.item_topic_list_go_to_detail, "field 'gotoDetailLayout'", LinearLayout.class);
    target.tvUnreadNum = Utils.findRequiredViewAsType(source, R.id.item_topic_list_unread, "field 'tvUnreadNum'", TextView.class);
    target.topicLayout = Utils.findRequiredViewAsType(source, R.id.topic_layout, "field 'topicLayout'", LinearLayout.class);
    target.rlItem0 = Utils.findRequiredViewAsType(source, R.id.topic_item0, "field 'rlItem0'", RelativeLayout.class);
    target.rlItem1 = Utils.findRequiredViewAsType(source, R.id.topic_item1, "field 'rlItem1'", RelativeLayout.class);
    target.rlItem2 = Utils.findRequiredViewAsType(source, R.id.topic_item2, "field 'rlItem2'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchTopicInDiscoverAdapter.MyViewHolder target = this.target;
    // A second unbind call ends here with an exception instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binder's own reference is dropped first; the holder's fields are then set to null one by
    // one so the row's views can be released.
    this.target = null;

    target.tvLabel = null;
    target.tvLabelInfo = null;
    target.followTopicButtonLayout = null;
    target.followTopicIcon = null;
    target.followTopicText = null;
    target.gotoDetailLayout = null;
    target.tvUnreadNum = null;
    target.topicLayout = null;
    target.rlItem0 = null;
    target.rlItem1 = null;
    target.rlItem2 = null;
  }
}
