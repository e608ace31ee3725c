/*
 * Fills the five view fields of a RecommendConvAdapter.RoomHolder from one chat-room row and
 * clears them again on unbind. The holder must not read these fields before the constructor runs
 * or after unbind.
 */
package com.talsavan.telvara.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;

/**
 * Binds the five RoomHolder fields by id. Each id must exist in recommend_chatrooms_item, or
 * findRequiredView throws when a row is bound.
 */
public class RecommendConvAdapter$RoomHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; unbind checks for null to reject a second call.
   */
  private RecommendConvAdapter.RoomHolder target;

  @UiThread
  public RecommendConvAdapter$RoomHolder_ViewBinding(RecommendConvAdapter.RoomHolder target, View source) {
    this.target = target;

    // The class argument is checked against the view that is found. If any of these ids later
    // points to a different widget type, binding fails at once instead of failing later when the
    // field is used.
    target.image = Utils.findRequiredViewAsType(source, R.id.recommend_chatrooms_item_iv_iamge, "field 'image'", ImageView.class);
    target.button = Utils.findRequiredViewAsType(source, R.id.recommend_chatrooms_item_btn_entre, "field 'button'", ImageView.class);
    target.state = Utils.findRequiredViewAsType(source, R.id.recommend_chatrooms_item_tv_status, "field 'state'", TextView.class);
    target.topic = Utils.findRequiredViewAsType(source, R.id.recommend_chatrooms_item_topic_title, "field 'topic'", TextView.class);
    // The same white_corner_pic_mask id is also looked up by
    // RecommendedUsersAdapter$ViewHolder_ViewBinding.
    target.picMask = Utils.findRequiredViewAsType(source, R.id.white_corner_pic_mask, "field 'picMask'", ImageView.class);
  }

  @Override
  public void unbind() {
    RecommendConvAdapter.RoomHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so any later unbind hits the check above.
    this.target = null;

    target.image = null;
    target.button = null;
    target.state = null;
    target.topic = null;
    target.picMask = null;
  }
}
