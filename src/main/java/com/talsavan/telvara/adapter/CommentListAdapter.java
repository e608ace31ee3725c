/*
 * Binds comment rows on a topic detail screen and routes their clicks back to the
 * TopicDetailActivity. Each bind fills in the time, the author's name and avatar, the content text
 * (with a reply prefix when the comment answers someone), and a horizontal strip of comment
 * images. A tap on the current user's comment opens the activity's comment menu, and a tap on
 * anyone else's comment starts a reply. A long press always opens the activity's menu. The down
 * icon opens a separate popup built here, offering copy, delete and report. One popup instance is
 * kept in a field and passed back in on every show.
 */
package com.talsavan.telvara.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvara.protocol.feed.api.FeedProtocol.Comment;
import com.telvara.protocol.feed.api.FeedProtocol.CommentImage;
import com.telvara.proto.user.UserProtocol.UserInfo;
import com.telvara.tatalib.MediaConstants;
import com.telvara.tatalib.util.ClipboardUtil;
import com.telvara.tatalib.util.EmojiManager;
import com.telvara.tatalib.util.ImageLoader;
import com.telvara.tatalib.util.TimeFormatter;
import com.telvara.tatalib.util.UserPrefs;
import com.talsavan.telvara.R;
import com.talsavan.telvara.activity.TopicDetailActivity;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.HintPopupWindow;
import com.talsavan.telvara.utility.HintPopupWindowUtil;
import com.talsavan.telvara.utility.ImageUtil;
import com.telvara.tatalib.widget.TataLinearLayoutManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommentListAdapter extends HeaderFooterAdapter {
	private TopicDetailActivity activity;
	/**
	 * This is the same list given to the superclass, and onBindItemViewHolder indexes it directly
	 * with the position it receives.
	 */
	private ArrayList<Comment> comments;
	private int topicId;
	/**
	 * Replaced on every bind with the images of the comment being bound.
	 */
	private List<CommentImage> imageList;
	/**
	 * Handed back to HintPopupWindowUtil.show on each call, and dismissed by each menu action
	 * before it runs.
	 */
	private HintPopupWindow popupWindow;
	/**
	 * When true, the popup offers delete for comments by any author, not only the current user's
	 * own.
	 */
	private boolean canDelete;

	public CommentListAdapter(TopicDetailActivity activity, ArrayList<Comment> comments, int topicId) {
		super(activity, comments);
		this.activity = activity;
		this.comments = comments;
		this.topicId = topicId;
	}

	@Override
	public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup) {
		return new CommentViewHolder(View.inflate(activity,R.layout.comment_list_item, null));
	}

	@Override
	public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		final Comment comment = comments.get(position);
		final CommentViewHolder holder = (CommentViewHolder) viewHolder;
		// createTime is passed as seconds to the formatter.
		holder.timeView.setText(TimeFormatter.formatSeconds(comment.createTime));

		// A comment with no author fails this test, so tapping it starts a reply. Every branch
		// sets a listener, so a recycled row never keeps the previous comment's handler.
		if(comment.author != null && comment.author.id == UserPrefs.getUserId(activity)) {
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.showCommentMenu(comment);
				}
			});
		} else {
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.replyToComment(comment);
				}
			});
		}
		final UserInfo author = comment.author;
		if(author != null) {
			holder.nameView.getPaint().setFakeBoldText(true);
			holder.nameView.setText(AppHelper.getPostOriginUserText(author.id, author.name));
			ImageLoader.loadUrlWithPlaceholderDefault(activity, ImageUtil.getThumbImageUrl(author.avatar), holder.avatarView, MediaConstants.defaultAvatarRes);
			holder.avatarView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityLauncher.openProfileIfValid(activity, author.id, 6, topicId);
				}
			});
		} else {
			holder.nameView.setText("");
			holder.avatarView.setImageResource(MediaConstants.defaultAvatarRes);
			holder.avatarView.setOnClickListener(null);
		}

		if(comment.replyTo != null) {
			UserInfo replyTo = comment.replyTo;
			String replyName = AppHelper.getPostOriginUserText(replyTo.id, replyTo.name);
			EmojiManager.setEmojiText(activity, holder.contentView ,activity.getString(R.string.string_id_reply_to_empty)+ replyName +"："+comment.content);
			final CharSequence text = holder.contentView.getText();
			holder.contentView.setVisibility(View.VISIBLE);
			holder.contentView.setText(text);
		} else {
			EmojiManager.setEmojiText(activity, holder.contentView, comment.content);
			CharSequence text = holder.contentView.getText();
			// A comment that has no reply target and no text hides the text view, so an image-only
			// comment takes up no empty line.
			if(TextUtils.isEmpty(text)) {
				holder.contentView.setVisibility(View.GONE);
			} else {
				holder.contentView.setVisibility(View.VISIBLE);
				holder.contentView.setText(text);
			}
		}

		holder.downLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This opens the local popup anchored at the down icon. It is not the activity's
				// menu used by row taps.
				showCommentMenu(holder, comment);
			}
		});

		// Each bind creates a new horizontal adapter and layout manager, so a recycled row never
		// shows the previous comment's images.
		if(comment.images != null) {
			holder.imageListView.setVisibility(View.VISIBLE);
			imageList = Arrays.asList(comment.images);
			TopicDetailCommentImgAdapter adapter = new TopicDetailCommentImgAdapter(activity, imageList);
			TataLinearLayoutManager layoutManager = new TataLinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
			holder.imageListView.setLayoutManager(layoutManager);
			holder.imageListView.setAdapter(adapter);
		}else{
			holder.imageListView.setVisibility(View.GONE);
		}

		holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				activity.showCommentMenu(comment);
				// Returning true consumes the long press, so the row's click listener does not
				// also fire.
				return true;
			}
		});
	}

	public void setCanDelete(boolean canDelete) {
		this.canDelete = canDelete;
	}

	/**
	 * Labels and actions go into two parallel lists that must stay matched by index, which is why
	 * each branch adds exactly one of each. For example, the current user's comment with text and
	 * canDelete false gives Copy and Delete. Another user's comment with canDelete true gives
	 * Copy, Delete and Report.
	 */
	private void showCommentMenu(CommentViewHolder holder, final Comment comment) {
		// With a null comment or author, no popup is shown at all.
		if(comment == null || comment.author == null) return;
		List<String> menuStrings = new ArrayList<String>();
		List<View.OnClickListener> actions = new ArrayList<View.OnClickListener>();
		if(!TextUtils.isEmpty(comment.content)) {
			actions.add(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HintPopupWindowUtil.dismiss(popupWindow);
					ClipboardUtil.copyText(activity, comment.content);
				}
			});
			menuStrings.add(activity.getString(R.string.menu_copy));
		}
		if(UserPrefs.isCurrentUser(activity, comment.author.id) || canDelete) {
			menuStrings.add(activity.getString(R.string.menu_delete));
			actions.add(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					HintPopupWindowUtil.dismiss(popupWindow);
					activity.deleteComment(comment);
				}
			});
		}
		// Report is offered only for comments by other users, so a user never sees it on their own
		// comment.
		if(!UserPrefs.isCurrentUser(activity, comment.author.id)) {
			menuStrings.add(activity.getString(R.string.menu_report));
			actions.add(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HintPopupWindowUtil.dismiss(popupWindow);
					activity.reportComment(comment);
				}
			});
		}
		// The keyboard is hidden before the popup appears. The returned window is stored so that
		// later calls and the menu actions reuse and dismiss the same instance.
		AppHelper.hideSoftInputFromActivity(activity);
		popupWindow = HintPopupWindowUtil.show(activity, popupWindow, menuStrings, actions, holder.downIcon);
	}

	class CommentViewHolder extends RecyclerView.ViewHolder{

		/**
		 * Holds the same view the superclass stores. The fields below are looked up once per
		 * holder and reused on every bind.
		 */
		View itemView;
		ImageView avatarView;
		TextView nameView;
		TextView contentView;
		TextView timeView;
		FrameLayout downLayout;
		RecyclerView imageListView;
		ImageView downIcon;

		public CommentViewHolder(View itemView) {
			super(itemView);
			this.itemView = itemView;
			avatarView = (ImageView) itemView.findViewById(R.id.author_avatar);
			nameView = (TextView) itemView.findViewById(R.id.author_name);
			contentView = (TextView) itemView.findViewById(R.id.contents);
			timeView = (TextView) itemView.findViewById(R.id.tv_content_time);
			downLayout = (FrameLayout) itemView.findViewById(R.id.fl_down);
			imageListView = (RecyclerView) itemView.findViewById(R.id.comment_list_img_rv);
			downIcon = (ImageView) itemView.findViewById(R.id.iv_down);
		}
	}
}
