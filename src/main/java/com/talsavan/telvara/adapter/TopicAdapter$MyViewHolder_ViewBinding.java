/*
 * Wires an item view's child views into the fields of a TopicAdapter.MyViewHolder.
 * ButterKnife.bind, called in the holder's constructor, finds this class by adding _ViewBinding to
 * the holder's class name, then calls its (target, View) constructor. That constructor looks up
 * each child of source by resource id and stores it in the matching holder field, so every field
 * is set before bind returns. A lookup that finds no view with that id, or a view of another
 * class, throws, so the inflated layout must contain all of these ids.
 */
package com.talsavan.telvara.adapter;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.audio.FeedAudioLayout;
import com.talsavan.telvara.view.EllipsisTextView;

/**
 * Its class name must match the holder's binary name with _ViewBinding added, or ButterKnife
 * cannot find it.
 */
public class TopicAdapter$MyViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder whose fields the constructor fills. It is kept here only as a reference.
   */
  private TopicAdapter.MyViewHolder target;

  @UiThread
  public TopicAdapter$MyViewHolder_ViewBinding(TopicAdapter.MyViewHolder target, View source) {
    this.target = target;


    // The quoted text names the field in the exception message when the lookup fails. The class
    // argument must match the view's real class, or the cast fails.
    target.authorAvatar = Utils.findRequiredViewAsType(source, R.id.author_avatar, "field 'authorAvatar'",
        ImageView.class);
    target.authorName = Utils.findRequiredViewAsType(source, R.id.author_name, "field 'authorName'",
        TextView.class);
    target.addTime = Utils.findRequiredViewAsType(source, R.id.add_time, "field 'addTime'", TextView.class);
    target.ivFollow = Utils.findRequiredViewAsType(source, R.id.follow_iv, "field 'ivFollow'", ImageView.class);
    target.ivFollowing = Utils.findRequiredViewAsType(source, R.id.following_iv, "field 'ivFollowing'", ImageView.class);
    // The layout must declare this view as EllipsisTextView or a subclass, not as a plain
    // TextView.
    target.discoveryContent = Utils.findRequiredViewAsType(source, R.id.discovery_content,
        "field 'discoveryContent'", EllipsisTextView.class);
    target.rl_topic_image = Utils.findRequiredViewAsType(source, R.id.rl_topic_image, "field 'rl_topic_image'",
        RelativeLayout.class);
    target.moreLayout = Utils.findRequiredViewAsType(source, R.id.more_layout, "field 'moreLayout'",
        RelativeLayout.class);
    target.ll_comments = Utils.findRequiredViewAsType(source, R.id.ll_comments, "field 'll_comments'",
        LinearLayout.class);
    target.play_video_layout = Utils.findRequiredViewAsType(source, R.id.play_video_layout,
        "field 'play_video_layout'", FrameLayout.class);
    target.ivVideoCover = Utils.findRequiredViewAsType(source, R.id.play_video_cover_iv, "field 'ivVideoCover'", ImageView.class);
    target.ivVideoCenterPlayBtn = Utils.findRequiredViewAsType(source, R.id.play_video_mask_iv, "field 'ivVideoCenterPlayBtn'", ImageView.class);
    target.llChatLayout = Utils.findRequiredViewAsType(source, R.id.ll_chat, "field 'llChatLayout'", LinearLayout.class);
    // Despite its prefix, llFlashRoom is bound as a RelativeLayout. The holder field's declared
    // type must match the class passed here.
    target.llFlashRoom = Utils.findRequiredViewAsType(source, R.id.rl_card, "field 'llFlashRoom'", RelativeLayout.class);
    target.ivFeedFlashChatIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivFeedFlashChatIcon'", ImageView.class);
    target.tvFeedFlashChatTitle = Utils.findRequiredViewAsType(source, R.id.tv_title_name, "field 'tvFeedFlashChatTitle'", TextView.class);
    target.tvFeedFlashChatCnt = Utils.findRequiredViewAsType(source, R.id.tv_msg_sum, "field 'tvFeedFlashChatCnt'", TextView.class);

    // The plain findRequiredView returns an untyped View. The holder declares this field,
    // audio_Layout and followTopicButtonLayout as View for that reason.
    target.more_like_reply_root_layout = Utils.findRequiredView(source, R.id.more_like_reply_root_layout, "field 'more_like_reply_root_layout'");
    target.likeIcon = Utils.findRequiredViewAsType(source, R.id.like_icon_iv, "field 'likeIcon'", ImageView.class);
    target.tvLikeCount = Utils.findRequiredViewAsType(source, R.id.like_count_tv, "field 'tvLikeCount'", TextView.class);
    target.tvCommendCount = Utils.findRequiredViewAsType(source, R.id.comment_count_tv, "field 'tvCommendCount'", TextView.class);
    target.shareIcon = Utils.findRequiredViewAsType(source, R.id.share_content_icon, "field 'shareIcon'", ImageView.class);

    target.tv_more_content = Utils.findRequiredViewAsType(source, R.id.tv_more_content,
            "field 'tv_more_content'", TextView.class);
    target.audio_Layout = Utils.findRequiredView(source, R.id.ll_audio_layout, "field 'audio_Layout'");
    // The layout must use the app's FeedAudioLayout class for this id, because TopicAdapter calls
    // bindAudio and resetWave on it.
    target.feedAudioLayout = Utils.findRequiredViewAsType(source, R.id.feedAudioLayout,
            "field 'feedAudioLayout'", FeedAudioLayout.class);
    target.webLinkLayout = Utils.findRequiredViewAsType(source, R.id.rl_web_link, "field 'webLinkLayout'", RelativeLayout.class);
    target.webLinkImg = Utils.findRequiredViewAsType(source, R.id.web_link_img, "field 'webLinkImg'", ImageView.class);
    target.webLinkTitle = Utils.findRequiredViewAsType(source, R.id.web_link_title, "field 'webLinkTitle'", TextView.class);
    target.simpleInfoLayout = Utils.findRequiredViewAsType(source, R.id.rl_simple_info, "field 'simpleInfoLayout'", RelativeLayout.class);
    target.preferenceLayout = Utils.findRequiredViewAsType(source, R.id.rl_preference_layout, "field 'preferenceLayout'", RelativeLayout.class);
    target.vpPreference = Utils.findRequiredViewAsType(source, R.id.vp_preference, "field 'vpPreference'", ViewPager.class);
    target.ivMood = Utils.findRequiredViewAsType(source, R.id.iv_mood, "field 'ivMood'", ImageView.class);

    target.topicInfoLayout = Utils.findRequiredViewAsType(source, R.id.topic_info_layout, "field 'topicInfoLayout'", RelativeLayout.class);
    target.tvTopicFrom = Utils.findRequiredViewAsType(source, R.id.tv_topic_from, "field 'tvTopicFrom'", TextView.class);
    target.topicAttenderInfo = Utils.findRequiredViewAsType(source, R.id.topic_attender_info, "field 'topicAttenderInfo'", TextView.class);
    target.followTopicButtonLayout = Utils.findRequiredView(source, R.id.follow_topic_button_layout, "field 'followTopicButtonLayout'");
    target.followTopicIcon = Utils.findRequiredViewAsType(source, R.id.follow_topic_icon, "field 'followTopicIcon'", ImageView.class);
    target.followTopicText = Utils.findRequiredViewAsType(source, R.id.follow_topic_text, "field 'followTopicText'", TextView.class);

    // Bound like every other view. TopicAdapter only changes this view's visibility when its
    // feedType is 4.
    target.ivLikeBubble = Utils.findRequiredViewAsType(source, R.id.guid_click_like_icon_iv, "field 'ivLikeBubble'", ImageView.class);


  }

  @Override
  public void unbind() {

  }
}
