/*
 * Binds a discover card for one topic section: a title, the topic's name, follow state and counts,
 * up to three preview posts, and click handlers. The title shows a welcome string for new users, a
 * trend title drawn by the activity, or a default string. Each preview slot picks its background
 * and icon from the post's type. Actions that need the host screen go to MainPageActivity. The
 * topic field is read by the click listeners when they fire, so they always use the topic from the
 * latest bind.
 */
package com.talsavan.telvara.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvara.protocol.feed.model.FeedProtocol;
import com.telvara.tatalib.MediaConstants;
import com.telvara.tatalib.util.EmptyChecks;
import com.telvara.tatalib.util.ImageLoader;
import com.talsavan.telvara.R;
import com.talsavan.telvara.activity.MainPageActivity;
import com.talsavan.telvara.fragment.BaseCardHolder;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.StringUtils;
import com.talsavan.telvara.utility.ImageUtil;
import com.talsavan.telvara.utility.TimeUtils;

public class TopicHeaderHolder extends BaseCardHolder {

	/**
	 * The whole card view. A tap anywhere on it that no child handles opens the topic's homepage.
	 */
	private View rootView2;
	private View titleLayout;
    private TextView titleView;
    private TextView topicNameView;
    private TextView topicInfoView;
    private ImageView followIcon;
    private TextView followTextView;
	private FrameLayout popupLayout;
	private View followButtonLayout;
    /**
     * Three fixed preview slots. A bind fills at most three, whatever the number of posts.
     */
    private View[] topicItems;
    private TextView viewAllView;
	private TextView newUserTitleView;
    private View topicLayout;

    /**
     * Replaced on each bind with a non-null section. The listeners read this field at click time
     * rather than a captured copy.
     */
    private com.telvara.proto.feed.model.FeedProto.TopicEntry topic = null;
	public TopicHeaderHolder(View itemView) {
		super(itemView);
		rootView2 = itemView;
		titleLayout = itemView.findViewById(R.id.topic_title_layout);
		titleView = (TextView) itemView.findViewById(R.id.topic_title);
		newUserTitleView = (TextView) itemView.findViewById(R.id.topic_title_for_new_user);
		popupLayout = (FrameLayout) itemView.findViewById(R.id.fl_popup);
		topicNameView = (TextView) itemView.findViewById(R.id.topic_name);
		topicInfoView = (TextView) itemView.findViewById(R.id.topic_info);
		followButtonLayout = itemView.findViewById(R.id.follow_topic_button_layout);
		followIcon = (ImageView) itemView.findViewById(R.id.follow_topic_icon);
		followTextView = (TextView) itemView.findViewById(R.id.follow_topic_text);
		followTextView.getPaint().setFakeBoldText(true);
        topicLayout = itemView.findViewById(R.id.topic_layout);
        topicItems = new View[3];
        topicItems[0] = itemView.findViewById(R.id.topic_item0);
        topicItems[1] = itemView.findViewById(R.id.topic_item1);
        topicItems[2] = itemView.findViewById(R.id.topic_item2);
		viewAllView = (TextView) itemView.findViewById(R.id.view_all);
		topicNameView.getPaint().setFakeBoldText(true);
		viewAllView.getPaint().setFakeBoldText(true);
		followTextView.getPaint().setFakeBoldText(true);
	}

	/**
	 * With a null section nothing is bound, so the views keep whatever the previous bind left.
	 * isNewUserFollowBoardAvaitable chooses between the welcome title and the normal title layout.
	 */
	public void bindTopic(final Activity activity, final FeedProtocol.Discover.Section.TopicSection section, final int parentPosition, boolean isNewUserFollowBoardAvaitable) {
		if(section != null) {
		    topic = section.topic;
		    final com.telvara.proto.feed.model.FeedProto.FeedItem[] topics = section.topics;
			if(isNewUserFollowBoardAvaitable) {
				newUserTitleView.setText(R.string.welcome_topic_1);
				newUserTitleView.setVisibility(View.VISIBLE);
				titleLayout.setVisibility(View.GONE);
				newUserTitleView.getPaint().setFakeBoldText(true);
			} else {
				newUserTitleView.setVisibility(View.GONE);
				titleLayout.setVisibility(View.VISIBLE);
				// When the section has trends, the title text is drawn by the activity. Otherwise
				// a fixed recommended-topic string is used.
				if(EmptyChecks.isNotEmpty(section.trends)) {
					((MainPageActivity) activity).bindTrendTitle(section.trends, titleView);
				} else {
					titleView.setText(R.string.string_id_recommended_topic);
				}
			}
			// With a null topic, the name, follow state and counts keep their previous values.
			if(topic != null) {
				topicNameView.setText(topic.name);
				// A followed topic shows the icon and makes the text INVISIBLE. The text keeps its
				// space, while the icon is GONE when the topic is not followed.
				if(section.followed) {
					followIcon.setVisibility(View.VISIBLE);
					followTextView.setVisibility(View.INVISIBLE);
				} else {
					followIcon.setVisibility(View.GONE);
					followTextView.setVisibility(View.VISIBLE);
				}

				topicInfoView.setText(StringUtils.formatTopicCount(topic.postCount, topic.userCount));
			}

            // With no preview posts, the whole strip is hidden.
            if(EmptyChecks.isEmpty(topics)) {
                topicLayout.setVisibility(View.GONE);
            } else {
                topicLayout.setVisibility(View.VISIBLE);
                // All three slots are reset first, so any slot beyond the number of posts stays
                // INVISIBLE while keeping its layout space. For example, two posts show slots 0
                // and 1 and leave slot 2 as a blank gap.
                topicItems[0].setVisibility(View.INVISIBLE);
                topicItems[1].setVisibility(View.INVISIBLE);
                topicItems[2].setVisibility(View.INVISIBLE);
                int len = topics.length;
                // The loop stops at the shorter of the array length and 3. For example, five posts
                // fill only slots 0 to 2.
                for(int i = 0; i < len && i < 3; i++) {
                    topicItems[i].setVisibility(View.VISIBLE);
                    final com.telvara.proto.feed.model.FeedProto.FeedItem item = topics[i];
                    TextView contentView = (TextView) topicItems[i].findViewById(R.id.topic_content);
                    ImageView backView = (ImageView) topicItems[i].findViewById(R.id.topic_background);
                    ImageView iconView = (ImageView) topicItems[i].findViewById(R.id.topic_media_icon);
                    TextView audioTimeView = (TextView) topicItems[i].findViewById(R.id.audio_lengh);
					contentView.getPaint().setFakeBoldText(true);
					// Each slot's text, audio time and visibilities are reset because the same
					// slot views are reused across binds.
					contentView.setText("");
					audioTimeView.setText("");
                    iconView.setVisibility(View.VISIBLE);
                    backView.setVisibility(View.VISIBLE);
					audioTimeView.setVisibility(View.GONE);
                    // Types 1 and 2 show their first image, if any, under the video icon. Type 4
                    // shows a fixed audio background with its duration. Any other type shows no
                    // media.
                    switch (item.type) {
						// A type 0 post without images shows text only and hides the icon and
						// background. If its content matches the mention key, ignoring case, the
						// mention's text is shown instead. With images, it shows the first image
						// under the picture icon.
						case 0:
							if (EmptyChecks.isEmpty(item.images)) {
								if (item.mention != null && item.content.equalsIgnoreCase(item.mention.key)) {
									contentView.setText(item.mention.text);
								} else {
									contentView.setText(item.content);
								}
								iconView.setVisibility(View.GONE);
								backView.setVisibility(View.GONE);
							} else {
								ImageLoader.loadUrlWithPlaceholder(activity, ImageUtil.getMediumImageUrl(item.images[0].url), backView, MediaConstants.defaultPictureRes);
								iconView.setImageResource(R.mipmap.topic_img_icon);
							}
							break;
						case 1:
						case 2:
							if (EmptyChecks.isEmpty(item.images)) {
								// The background is cleared so a reused slot does not keep an
								// earlier post's image.
								backView.setImageDrawable(null);
							} else {
								ImageLoader.loadUrlWithPlaceholder(activity, ImageUtil.getMediumImageUrl(item.images[0].url), backView, MediaConstants.defaultPictureRes);
							}
							iconView.setImageResource(R.mipmap.topic_video_icon);
							break;
                        case 4:
                            backView.setImageResource(R.mipmap.topic_audio);
                            iconView.setImageResource(R.mipmap.topic_audio_icon);
							audioTimeView.setText(TimeUtils.formatSeconds(item.duration));
							audioTimeView.setVisibility(View.VISIBLE);
                            break;
                        default:
                            iconView.setVisibility(View.GONE);
                            backView.setVisibility(View.GONE);
                            break;
                    }
                    // Captures this slot's post, so a tap opens the topic homepage with that
                    // post's id passed along as the source.
                    topicItems[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
							if(topic != null) {
								ActivityLauncher.openTopicHomepageBySource(activity, topic.id, item.id);
							}
                        }
                    });
                }
            }
			// The recommend-more popup is bound only when the host is a MainPageActivity.
			if(activity instanceof MainPageActivity) {
				((MainPageActivity) activity).bindRecommendMore(section, parentPosition, popupLayout);
			}
			viewAllView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityLauncher.openTopicList(activity);
                }
            });

			rootView2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(topic != null) {
						ActivityLauncher.openTopicHomepageById(activity, topic.id);
					}
				}
			});

			// Following is delegated to the activity along with the section and its position. The
			// holder itself never changes the follow icon.
			followButtonLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(activity instanceof MainPageActivity) {
						((MainPageActivity) activity).updateFollowState(section, parentPosition);
					}
				}
			});
		}
	}
}
