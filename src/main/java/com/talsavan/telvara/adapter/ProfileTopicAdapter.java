/*
 * Lists a profile's discovery posts, with mode deciding which sections of each row are visible.
 * getView reuses or inflates the row, calls applyMode to reset visibility for the current mode,
 * then fills the author, time, content, images, tags and like/reply counts from the
 * DiscoveryContent. In modes 2 and 3 the comment block is read from the post's extra JSON parsed
 * into CommentLikeExtra. In mode 1 the hosting ProfileActivity sets up the "more" layout and an
 * inline comment list is added. setMode and setSelectedPosition store their value and trigger a
 * redraw.
 */
package com.talsavan.telvara.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.talsavan.telvara.R;
import com.talsavan.telvara.activity.ProfileActivity;
import com.talsavan.telvara.util.CacheHelper;
import com.talsavan.telvara.util.CommentViewHelper;
import com.talsavan.telvara.util.CommonUtil;
import com.talsavan.telvara.util.TimeUtil;
import com.talsavan.telvara.model.CommentLikeExtra;
import com.telvara.proto.discovery.nano.DiscoveryProtos.DiscoveryContent;
import com.telvara.proto.user.UserProtocol.UserInfo;
import com.telvara.tatalib.LibConfig;
import com.telvara.tatalib.util.ImageLoadUtil;
import com.telvara.tatalib.util.TextUtil;
import com.telvara.tatalib.widget.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class ProfileTopicAdapter extends BaseAdapter {
	Context context;
	List<DiscoveryContent> topics = new ArrayList<>();
	int selectedPosition;
	/**
	 * Receives every CommentLikeExtra parsed in getView in bind order, null results included, so
	 * rebinding a row adds it again.
	 */
	private List<CommentLikeExtra> extras = new ArrayList<>();

	/**
	 * Starts at 0; applyMode handles only 1, 2 and 3, and any other value leaves section
	 * visibility as the layout or an earlier bind left it.
	 */
	private int mode;
	/**
	 * Set only by the three-argument constructor; getView calls into it in mode 1, so the
	 * two-argument constructor fits only the other modes.
	 */
	private ProfileActivity activity;
	
	public ProfileTopicAdapter(Context context, ProfileActivity activity, List<DiscoveryContent> topics) {
		this.context = context;
		this.activity = activity;
		this.topics = topics;
	}
	
	public ProfileTopicAdapter(Context context, List<DiscoveryContent> topics) {
		this.context = context;
		this.topics = topics;
	}

	private void applyMode(Holder holder) {
		// Restores the colour captured when the holder was created, since mode 2 overrides it and
		// a recycled row would otherwise keep that colour.
		holder.discoveryContent.setTextColor(holder.defaultContentColors);
		switch (mode) {
			case 1:
				holder.rlTopicComment.setVisibility(View.GONE);
				holder.wideSingleLineLayout.setVisibility(View.GONE);
				holder.likeReplayLayout.setVisibility(View.GONE);
				holder.moreLikeReplayLayout.setVisibility(View.VISIBLE);
				break;

			// Mode 2 hides the image strip here, but getView later either hides it again or hands
			// it to showPosterImages depending on the post's images.
			case 2:
				holder.rlTopicComment.setVisibility(View.VISIBLE);
				holder.discoveryImageLayout.setVisibility(View.GONE);
				holder.discoveryContent.setTextColor(ContextCompat.getColor(context, R.color.tataplus_title1_note));
				holder.wideSingleLineLayout.setVisibility(View.VISIBLE);
				holder.likeReplayLayout.setVisibility(View.VISIBLE);
				holder.moreLikeReplayLayout.setVisibility(View.GONE);
				break;

			case 3:
				holder.rlTopicComment.setVisibility(View.GONE);
				holder.wideSingleLineLayout.setVisibility(View.GONE);
				holder.likeReplayLayout.setVisibility(View.VISIBLE);
				holder.moreLikeReplayLayout.setVisibility(View.GONE);
				break;
		}
	}

	/**
	 * 需要调用applyMode处理View属性
	 * @param mode
     */
	public void setMode(int mode) {
		this.mode = mode;
		notifyDataSetChanged();
	}
	
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return topics.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;
		// A recycled row without a tag is inflated again rather than cast.
		if (convertView != null && convertView.getTag() != null) {
			holder = (Holder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.profile_topic_item, null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		}
		// Runs before the data is filled, so the visibility choices made below for images, the
		// more layout and comments override the mode defaults.
		applyMode(holder);

		// Rows whose entry is null, or an empty list, return the view unfilled, with only
		// applyMode's visibility applied.
		if (topics != null && topics.size() > 0 && topics.get(position) != null) {
			final DiscoveryContent discovery = topics.get(position);
			final UserInfo userInfo = discovery.author;
			if (userInfo != null) {
				ImageLoadUtil.loadWithDefault(context, CommonUtil.formatAvatarUrl(userInfo.avatarUrl), holder.authorAvatar,
						LibConfig.defaultAvatar);
				holder.authorName.setText(userInfo.nickname);
				holder.authorAvatar.setOnClickListener(new ProfileAvatarClickListener(this, userInfo));
				holder.authorName.setOnClickListener(new ProfileNameClickListener(this, userInfo));
				CommonUtil.setSexIcon(holder.authorSex, userInfo.sex);
			}

			if (discovery != null) {
				if(2 == mode ||
						3 == mode){ // the comment row is filled from the extra JSON
					// The comment date and body come from the extra JSON; when parsing yields null
					// both fields are cleared so a recycled row shows no stale comment.
					final CommentLikeExtra e = JSON.parseObject(discovery.extra, CommentLikeExtra.class);
					extras.add(e);
					// comment date
					if (e != null) {
						holder.tvTopicCommentDate.setText(TimeUtil.formatTime(e.getComment_addtime()));
						TextUtil.setContentText(context, holder.tvComment, e.getComment_body());
					} else {
						holder.tvTopicCommentDate.setText("");
						holder.tvComment.setText("");
					}
				}
				holder.addTime.setText(TimeUtil.formatTime(discovery.addTime));
				holder.discoveryContent.setText(discovery.content);
				if (discovery.images.length > 0) {
					CommonUtil.showPosterImages(holder.discoveryImageLayout, discovery.images);
				} else {
					holder.discoveryImageLayout.setVisibility(View.GONE);
				}

				CacheHelper.showTags(context, holder.tagLayout, discovery.tags);

				// Both counts are passed as format arguments to the like_reply_count string
				// resource.
				holder.likeReplyCount.setText(context.getString(R.string.like_reply_count, discovery.likeCount, discovery.replyCount));
				// Only mode 1 shows the more layout and lets the activity wire it for this post
				// and position; other modes use INVISIBLE, which keeps its space in the row.
				if(mode == 1){
					holder.moreLayout.setVisibility(View.VISIBLE);
					activity.setupMoreLayout(discovery, position, holder.moreLikeReplayLayout, holder.moreLayout);
				} else{
					holder.moreLayout.setVisibility(View.INVISIBLE);
				}

			}

			// Each bind attaches a listener holding this row's position, replacing the one a
			// recycled row had.
			holder.llContainer.setOnClickListener(new ProfileItemClickListener(this, position));

			if(mode == 1){
				// Old comment views are removed first because a recycled row may hold another
				// post's comments; the list is shown only when addComments returns true.
				holder.ll_comments.removeAllViews();
				if (CommentViewHelper.addComments(context, discovery, holder.ll_comments)) {
					holder.ll_comments.setVisibility(View.VISIBLE);
				} else {
					holder.ll_comments.setVisibility(View.GONE);
				}
			} else {
				holder.ll_comments.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	class Holder {
		@BindView(R.id.add_time) TextView addTime;
		@BindView(R.id.author_avatar) ImageView authorAvatar;
		@BindView(R.id.author_name) TextView authorName;
		@BindView(R.id.author_sex_symbol) ImageView authorSex;
		@BindView(R.id.discovery_content) TextView discoveryContent;
		@BindView(R.id.poster_pics) LinearLayout discoveryImageLayout;
		@BindView(R.id.tag_flow_layout) FlowLayout tagLayout;
		@BindView(R.id.like_reply_count) TextView likeReplyCount;
		@BindView(R.id.like_reply_root_layout) LinearLayout likeReplayLayout;
		@BindView(R.id.more_like_reply_root_layout) RelativeLayout moreLikeReplayLayout;
		@BindView(R.id.more_layout) RelativeLayout moreLayout;

		@BindView(R.id.item_container) LinearLayout llContainer;

		// Topic模式下的缺省内容
		@BindView(R.id.tv_profile_topic_item_date) TextView tvTopicCommentDate;
		@BindView(R.id.tv_profile_topic_item_comment) TextView tvComment;// 显示评论的TextView
		@BindView(R.id.rl_profile_topic_item_comment) RelativeLayout rlTopicComment;// 缺省内容的布局
		@BindView(R.id.ll_author_avatar_top) LinearLayout llAuthorLayout;
		@BindView(R.id.wide_single_line_layout_top_ll) LinearLayout wideSingleLineLayout;
		// 评论列表
		@BindView(R.id.ll_comments) LinearLayout ll_comments;

		/**
		 * Content text colours as defined in the layout, captured before any mode changes them and
		 * reapplied at the start of applyMode.
		 */
		ColorStateList defaultContentColors;

		public Holder(View v){
			ButterKnife.bind(this, v);
			defaultContentColors = discoveryContent.getTextColors();
		}
	}
}
