package com.talsavan.telvara.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.talsavan.telvara.R;

/**
 * Assigns every VideoListHolder field from the row view passed as source. The quoted names match
 * the holder's field names.
 */
public class VideoListAdapter$VideoListHolder_ViewBinding implements Unbinder {
  private VideoListAdapter.VideoListHolder target;

  /**
   * Marked for the main thread because it reads views from the hierarchy.
   */
  @UiThread
  public VideoListAdapter$VideoListHolder_ViewBinding(VideoListAdapter.VideoListHolder target,
      View source) {
    this.target = target;

    // Calls that pass a class fill fields with a widget type. The others fill fields declared as
    // plain View, such as viewCover and emptyBlack.
    target.topLayout = butterknife.a.c.a(source, R.id.video_feed_item, "field 'topLayout'", ViewGroup.class);
    target.viewCover = butterknife.a.c.a(source, R.id.video_feed_item_cover, "field 'viewCover'");
    target.headerPlaceholder = butterknife.a.c.a(source, R.id.video_feed_item_header_placeholder, "field 'headerPlaceholder'");
    target.authorAvatar = butterknife.a.c.a(source, R.id.author_avatar, "field 'authorAvatar'", ImageView.class);
    target.authorName = butterknife.a.c.a(source, R.id.author_name, "field 'authorName'", TextView.class);
    target.addTime = butterknife.a.c.a(source, R.id.add_time, "field 'addTime'", TextView.class);
    target.headerCover = butterknife.a.c.a(source, R.id.video_feed_item_header_cover, "field 'headerCover'");
    target.discoveryContent = butterknife.a.c.a(source, R.id.discovery_content, "field 'discoveryContent'", TextView.class);
    target.bodyTextCover = butterknife.a.c.a(source, R.id.video_feed_item_body_content_cover, "field 'bodyTextCover'");
    target.downArrowLayout = butterknife.a.c.a(source, R.id.down_arrow_layout, "field 'downArrowLayout'", RelativeLayout.class);
    target.ivFollowUser = butterknife.a.c.a(source, R.id.iv_follow_user, "field 'ivFollowUser'", ImageView.class);
    target.play_video_layout = butterknife.a.c.a(source, R.id.play_video_layout, "field 'play_video_layout'", FrameLayout.class);
    target.ivCover = butterknife.a.c.a(source, R.id.video_list_item_body_cover, "field 'ivCover'", ImageView.class);
    target.vgContentFooter = butterknife.a.c.a(source, R.id.video_list_item_text_footer_layout, "field 'vgContentFooter'", ViewGroup.class);
    target.more_like_reply_root_layout = butterknife.a.c.a(source, R.id.more_like_reply_root_layout, "field 'more_like_reply_root_layout'");
    target.likeIcon = butterknife.a.c.a(source, R.id.like_icon_iv, "field 'likeIcon'", ImageView.class);
    target.tvLikeCount = butterknife.a.c.a(source, R.id.like_count_tv, "field 'tvLikeCount'", TextView.class);
    target.ivComment = butterknife.a.c.a(source, R.id.comment_icon_iv, "field 'ivComment'", ImageView.class);
    target.tvCommendCount = butterknife.a.c.a(source, R.id.comment_count_tv, "field 'tvCommendCount'", TextView.class);
    target.ivShare = butterknife.a.c.a(source, R.id.share_content_icon, "field 'ivShare'", ImageView.class);
    target.footerCover = butterknife.a.c.a(source, R.id.video_feed_item_footer_cover, "field 'footerCover'");
    target.tvMoreComment = butterknife.a.c.a(source, R.id.more_comment, "field 'tvMoreComment'", TextView.class);
    target.emptyBlack = butterknife.a.c.a(source, R.id.video_feed_item_empty_black, "field 'emptyBlack'");
  }
}
