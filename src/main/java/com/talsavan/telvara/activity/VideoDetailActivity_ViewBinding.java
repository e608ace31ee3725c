/*
 * Connects VideoDetailActivity to its layout. The constructor looks up each required view, casts
 * it and assigns it to the activity's field. For clickable views it also attaches a debouncing
 * listener that calls the matching activity method. unbind reverses this by clearing those fields
 * and detaching the listeners through the view references kept here. ButterKnife.bind in onCreate
 * runs the constructor before the activity touches any bound view, and unbind can succeed only
 * once.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.talsavan.telvara.R;

/**
 * Keeps the activity and every view that got a listener, so unbind can detach them after the
 * activity's fields are gone.
 */
public class VideoDetailActivity_ViewBinding implements Unbinder {
  /**
   * unbind clears this field, so a second unbind finds null and throws.
   */
  private VideoDetailActivity target;

  private View usernameView;

  private View avatarView;

  private View commentView;

  private View shareView;

  private View likeReplyCountView;

  private View moreView;

  private View closeView;

  private View guiderView;

  @UiThread
  public VideoDetailActivity_ViewBinding(VideoDetailActivity target, View source) {
    this.target = target;

    View view;
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.flTop = Utils.findRequiredViewAsType(source, R.id.activity_video_detail, "field 'flTop'", FrameLayout.class);
    target.textureView = Utils.findRequiredViewAsType(source, R.id.video_detail_plvideo_texture_view, "field 'textureView'", PLVideoTextureView.class);
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.video_detail_cover_iv, "field 'ivCover'", ImageView.class);
    target.flCover = Utils.findRequiredViewAsType(source, R.id.video_detail_cover_fl, "field 'flCover'", FrameLayout.class);
    target.llInfo = Utils.findRequiredViewAsType(source, R.id.video_detail_info_ll, "field 'llInfo'", LinearLayout.class);
    // The avatar and the username both route to setLlInfo, so either one opens the author's
    // profile.
    view = Utils.findRequiredView(source, R.id.video_detail_avatar_iv, "field 'ivAvatar' and method 'setLlInfo'");
    target.ivAvatar = Utils.castView(view, R.id.video_detail_avatar_iv, "field 'ivAvatar'", ImageView.class);
    avatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setLlInfo();
      }
    });
    view = Utils.findRequiredView(source, R.id.video_detail_username_tv, "field 'tvUsername' and method 'setLlInfo'");
    target.tvUsername = Utils.castView(view, R.id.video_detail_username_tv, "field 'tvUsername'", TextView.class);
    usernameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setLlInfo();
      }
    });
    view = Utils.findRequiredView(source, R.id.video_detail_close_fl, "field 'flClose' and method 'setFlClose'");
    target.flClose = Utils.castView(view, R.id.video_detail_close_fl, "field 'flClose'", FrameLayout.class);
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setFlClose();
      }
    });
    target.llMultiFunc = Utils.findRequiredViewAsType(source, R.id.video_detail_multi_func_ll, "field 'llMultiFunc'", LinearLayout.class);
    // The like icon gets no click listener here. The activity drives it with its own touch
    // listener.
    target.ivLike = Utils.findRequiredViewAsType(source, R.id.video_detail_like_iv, "field 'ivLike'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.video_detail_comment_iv, "field 'ivComment' and method 'setIvComment'");
    target.ivComment = Utils.castView(view, R.id.video_detail_comment_iv, "field 'ivComment'", ImageView.class);
    commentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setIvComment();
      }
    });
    view = Utils.findRequiredView(source, R.id.video_detail_share_iv, "field 'ivShare' and method 'setIvShare'");
    target.ivShare = Utils.castView(view, R.id.video_detail_share_iv, "field 'ivShare'", ImageView.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setIvShare();
      }
    });
    // Tapping the like and reply count text opens the topic detail through gotoTopicDetail.
    view = Utils.findRequiredView(source, R.id.video_detail_like_reply_count_tv, "field 'tvLikeReplyCount' and method 'gotoTopicDetail'");
    target.tvLikeReplyCount = Utils.castView(view, R.id.video_detail_like_reply_count_tv, "field 'tvLikeReplyCount'", TextView.class);
    likeReplyCountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoTopicDetail();
      }
    });
    view = Utils.findRequiredView(source, R.id.video_detail_more_iv, "field 'ivMore' and method 'setIvMore'");
    target.ivMore = Utils.castView(view, R.id.video_detail_more_iv, "field 'ivMore'", ImageView.class);
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setIvMore();
      }
    });
    // The guide image's click dismisses the guide and starts playback through setIvGuider.
    view = Utils.findRequiredView(source, R.id.video_detail_guider_iv, "field 'ivGuider' and method 'setIvGuider'");
    target.ivGuider = Utils.castView(view, R.id.video_detail_guider_iv, "field 'ivGuider'", ImageView.class);
    guiderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setIvGuider();
      }
    });
  }

  @Override
  public void unbind() {
    VideoDetailActivity target = this.target;
    // A second call fails here instead of detaching listeners twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.flTop = null;
    target.textureView = null;
    target.ivCover = null;
    target.flCover = null;
    target.llInfo = null;
    target.ivAvatar = null;
    target.tvUsername = null;
    target.flClose = null;
    target.llMultiFunc = null;
    target.ivLike = null;
    target.ivComment = null;
    target.ivShare = null;
    target.tvLikeReplyCount = null;
    target.ivMore = null;
    target.ivGuider = null;

    avatarView.setOnClickListener(null);
    avatarView = null;
    usernameView.setOnClickListener(null);
    usernameView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    commentView.setOnClickListener(null);
    commentView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    likeReplyCountView.setOnClickListener(null);
    likeReplyCountView = null;
    moreView.setOnClickListener(null);
    moreView = null;
    guiderView.setOnClickListener(null);
    guiderView = null;
  }
}
