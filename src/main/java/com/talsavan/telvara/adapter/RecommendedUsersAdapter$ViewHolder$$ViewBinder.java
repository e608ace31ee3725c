package com.talsavan.telvara.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.talsavan.telvara.R;

/**
 * Binds the five ViewHolder fields by id. A missing id in recommend_users_item makes
 * findRequiredView throw at bind time.
 */
public class RecommendedUsersAdapter$ViewHolder$$ViewBinder<T extends RecommendedUsersAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recommend_users_item_poster, "field 'background'");
    target.background = finder.castView(view, R.id.recommend_users_item_poster, "field 'background'");
    view = finder.findRequiredView(source, R.id.recommend_users_item_poster_name, "field 'topic'");
    target.topic = finder.castView(view, R.id.recommend_users_item_poster_name, "field 'topic'");
    view = finder.findRequiredView(source, R.id.recommend_users_item_user_name, "field 'userName'");
    target.userName = finder.castView(view, R.id.recommend_users_item_user_name, "field 'userName'");
    view = finder.findRequiredView(source, R.id.recommend_users_item_user_action, "field 'content'");
    target.content = finder.castView(view, R.id.recommend_users_item_user_action, "field 'content'");
    view = finder.findRequiredView(source, R.id.white_corner_pic_mask, "field 'picMask'");
    target.picMask = finder.castView(view, R.id.white_corner_pic_mask, "field 'picMask'");
  }

  /**
   * Clears every field set in bind, so the holder drops its references to the row's views.
   */
  @Override public void unbind(T target) {
    target.background = null;
    target.topic = null;
    target.userName = null;
    target.content = null;
    target.picMask = null;
  }
}
