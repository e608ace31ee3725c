/*
 * Fills the five view fields of a RecommendedUsersAdapter.ViewHolder from one user row and sets
 * them back to null on unbind. The holder must not use these fields before binding or after
 * unbinding.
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
 * Binds the five ViewHolder fields by id. A missing id in recommend_users_item makes
 * findRequiredView throw at bind time.
 */
public class RecommendedUsersAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; unbind checks for null to reject a second call.
   */
  private RecommendedUsersAdapter.ViewHolder target;

  @UiThread
  public RecommendedUsersAdapter$ViewHolder_ViewBinding(RecommendedUsersAdapter.ViewHolder target, View source) {
    this.target = target;

    // Field names and ids differ: background comes from the poster id, topic from poster_name and
    // content from user_action. Keep this in mind when searching the layout.
    target.background = Utils.findRequiredViewAsType(source, R.id.recommend_users_item_poster, "field 'background'", ImageView.class);
    target.topic = Utils.findRequiredViewAsType(source, R.id.recommend_users_item_poster_name, "field 'topic'", TextView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.recommend_users_item_user_name, "field 'userName'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.recommend_users_item_user_action, "field 'content'", TextView.class);
    // The mask uses the same white_corner_pic_mask id that RecommendConvAdapter's room binder
    // looks up.
    target.picMask = Utils.findRequiredViewAsType(source, R.id.white_corner_pic_mask, "field 'picMask'", ImageView.class);
  }

  @Override
  public void unbind() {
    RecommendedUsersAdapter.ViewHolder target = this.target;
    // A second unbind throws IllegalStateException instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.background = null;
    target.topic = null;
    target.userName = null;
    target.content = null;
    target.picMask = null;
  }
}
