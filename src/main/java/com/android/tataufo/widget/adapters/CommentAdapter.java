package com.android.tataufo.widget.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.tataufo.R;
import com.android.telvara.ActionSheetActivity;
import com.android.telvara.widget.MyCustomTitleViewWidget;
import com.dorrotro.android.utils.StringUtils;
import com.proto.api.bbs.message.CommentProto.CommentResponse;
import com.proto.api.bbs.message.ThreadProto.ThreadList;

import io.rong.imkit.widget.MyCustomInputKeyboard;

import java.util.ArrayList;
import java.util.Date;

/**
 * 帖子评论列表: each comment's author, text and time; the comment last tapped is the selected one
 * (the action sheet's reply and delete act on it). A tap on one's own comment opens the action sheet's
 * delete (page 30) under request 70, which the thread view answers with the delete dialog.
 */
public class CommentAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList<CommentResponse.Comment> comments;
	private final ThreadList.ThreadInfo thread;
	private int selectedPosition = -1;

	public CommentAdapter(Context context, ArrayList<CommentResponse.Comment> comments, ThreadList.ThreadInfo thread,
			MyCustomInputKeyboard keyboard, MyCustomTitleViewWidget titleBar, int forumId) {
		this.context = context;
		this.comments = comments;
		this.thread = thread;
	}

	@Override
	public int getCount() {
		return comments == null ? 0 : comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public CommentResponse.Comment getSelectedComment() {
		return selectedPosition >= 0 && selectedPosition < getCount() ? comments.get(selectedPosition) : null;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	/** Nothing is held beyond the list, so there is nothing to let go of. */
	public void release() {
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.bbs_comment_item, parent, false);
		}
		final CommentResponse.Comment comment = comments.get(position);
		((TextView) convertView.findViewById(R.id.comment_username))
				.setText(comment.author != null ? comment.author.username : "");
		((TextView) convertView.findViewById(R.id.comment_content)).setText(comment.body);
		((TextView) convertView.findViewById(R.id.tv_content_time))
				.setText(StringUtils.getSmartTimeText(new Date(comment.createTime * 1000)));
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedPosition = position;
				long userId = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getLong("userid", -100);
				if (comment.author != null && comment.author.userId == userId) {
					((Activity) context).startActivityForResult(
							new Intent(context, ActionSheetActivity.class).putExtra("bbs_action_page", 30), 70);
				}
			}
		});
		return convertView;
	}
}
