/*
 * Fills a VideoListAdapter.VideoListHolder's view fields from its item layout and clears them
 * again. The constructor looks up each view in source by id and assigns it to the matching holder
 * field. The findRequiredView calls throw an IllegalStateException, naming the field from the
 * description string, when the view is missing. The AsType variants also throw when the view has
 * the wrong class. unbind nulls every one of those fields, plus its own target reference, so a
 * second unbind throws.
 */
package com.talsavan.telvara.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;

/**
 * Unbinder returned for one holder; it keeps a reference to the holder until unbind runs.
 */
public class VideoListAdapter$VideoListHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which doubles as the marker that bindings are already cleared.
   */
  private VideoListAdapter.VideoListHolder target;

  @UiThread
  public VideoListAdapter$VideoListHolder_ViewBinding(VideoListAdapter.VideoListHolder target,
      View source) {
    this.target = target;

    // The AsType lookups cast to the given class, so the layout's view at each id must be that
    // type or a subclass.
    target.topLayout = Utils.findRequiredViewAsType(source, R.id.video_feed_item, "field 'topLayout'", ViewGroup.class);
    // Fields declared as plain View use findRequiredView, which checks that the view exists but
    // not its type.
    target.viewCover = Utils.findRequiredView(source, R.id.video_feed_item_cover, "field 'viewCover'");
    target.headerPlaceholder = Utils.findRequiredView(source, R.id.video_feed_item_header_placeholder, "field 'headerPlaceholder'");
    target.authorAvatar = Utils.findRequiredViewAsType(source, R.id.author_avatar, "field 'authorAvatar'", ImageView.class);
    target.authorName = Utils.findRequiredViewAsType(source, R.id.author_name, "field 'authorName'", TextView.class);
    target.addTime = Utils.findRequiredViewAsType(source, R.id.add_time, "field 'addTime'", TextView.class);
    target.headerCover = Utils.findRequiredView(source, R.id.video_feed_item_header_cover, "field 'headerCover'");
    target.discoveryContent = Utils.findRequiredViewAsType(source, R.id.discovery_content, "field 'discoveryContent'", TextView.class);
    target.bodyTextCover = Utils.findRequiredView(source, R.id.video_feed_item_body_content_cover, "field 'bodyTextCover'");
    target.downArrowLayout = Utils.findRequiredViewAsType(source, R.id.down_arrow_layout, "field 'downArrowLayout'", RelativeLayout.class);
    target.ivFollowUser = Utils.findRequiredViewAsType(source, R.id.iv_follow_user, "field 'ivFollowUser'", ImageView.class);
    // play_video_layout must be a FrameLayout in the layout because the field is typed that way.
    target.play_video_layout = Utils.findRequiredViewAsType(source, R.id.play_video_layout, "field 'play_video_layout'", FrameLayout.class);
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.video_list_item_body_cover, "field 'ivCover'", ImageView.class);
    target.vgContentFooter = Utils.findRequiredViewAsType(source, R.id.video_list_item_text_footer_layout, "field 'vgContentFooter'", ViewGroup.class);
    target.more_like_reply_root_layout = Utils.findRequiredView(source, R.id.more_like_reply_root_layout, "field 'more_like_reply_root_layout'");
    target.likeIcon = Utils.findRequiredViewAsType(source, R.id.like_icon_iv, "field 'likeIcon'", ImageView.class);
    target.tvLikeCount = Utils.findRequiredViewAsType(source, R.id.like_count_tv, "field 'tvLikeCount'", TextView.class);
    target.ivComment = Utils.findRequiredViewAsType(source, R.id.comment_icon_iv, "field 'ivComment'", ImageView.class);
    target.tvCommendCount = Utils.findRequiredViewAsType(source, R.id.comment_count_tv, "field 'tvCommendCount'", TextView.class);
    target.ivShare = Utils.findRequiredViewAsType(source, R.id.share_content_icon, "field 'ivShare'", ImageView.class);
    target.footerCover = Utils.findRequiredView(source, R.id.video_feed_item_footer_cover, "field 'footerCover'");
    target.tvMoreComment = Utils.findRequiredViewAsType(source, R.id.more_comment, "field 'tvMoreComment'", TextView.class);
    // Every field the holder marks with @BindView has a matching line here, in the same
    // id-to-field pairing.
    target.emptyBlack = Utils.findRequiredView(source, R.id.video_feed_item_empty_black, "field 'emptyBlack'");
  }

  @Override
  public void unbind() {
    // The target is copied to a local first so its fields can still be cleared after the instance
    // field is nulled.
    VideoListAdapter.VideoListHolder target = this.target;
    // A second unbind fails fast instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the holder's references to the views. The list covers the same
    // fields the constructor set.
    target.topLayout = null;
    target.viewCover = null;
    target.headerPlaceholder = null;
    target.authorAvatar = null;
    target.authorName = null;
    target.addTime = null;
    target.headerCover = null;
    target.discoveryContent = null;
    target.bodyTextCover = null;
    target.downArrowLayout = null;
    target.ivFollowUser = null;
    target.play_video_layout = null;
    target.ivCover = null;
    target.vgContentFooter = null;
    target.more_like_reply_root_layout = null;
    target.likeIcon = null;
    target.tvLikeCount = null;
    target.ivComment = null;
    target.tvCommendCount = null;
    target.ivShare = null;
    target.footerCover = null;
    target.tvMoreComment = null;
    target.emptyBlack = null;
  }
}
