package com.talsavan.telvara.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.talsavan.telvara.R;

/**
 * Binds the five RoomHolder fields by id. Each id must exist in recommend_chatrooms_item, or
 * findRequiredView throws when a row is bound.
 */
public class RecommendConvAdapter$RoomHolder$$ViewBinder<T extends RecommendConvAdapter.RoomHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recommend_chatrooms_item_iv_iamge, "field 'image'");
    target.image = finder.castView(view, R.id.recommend_chatrooms_item_iv_iamge, "field 'image'");
    view = finder.findRequiredView(source, R.id.recommend_chatrooms_item_btn_entre, "field 'button'");
    target.button = finder.castView(view, R.id.recommend_chatrooms_item_btn_entre, "field 'button'");
    view = finder.findRequiredView(source, R.id.recommend_chatrooms_item_tv_status, "field 'state'");
    target.state = finder.castView(view, R.id.recommend_chatrooms_item_tv_status, "field 'state'");
    view = finder.findRequiredView(source, R.id.recommend_chatrooms_item_topic_title, "field 'topic'");
    target.topic = finder.castView(view, R.id.recommend_chatrooms_item_topic_title, "field 'topic'");
    view = finder.findRequiredView(source, R.id.white_corner_pic_mask, "field 'picMask'");
    target.picMask = finder.castView(view, R.id.white_corner_pic_mask, "field 'picMask'");
  }

  /**
   * Clears every field set in bind, so the holder drops its references to the row's views.
   */
  @Override public void unbind(T target) {
    target.image = null;
    target.button = null;
    target.state = null;
    target.topic = null;
    target.picMask = null;
  }
}
