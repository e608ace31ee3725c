package com.android.tataufo.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.telvara.widget.MyCustomTitleViewWidget;
import com.proto.api.bbs.message.CommentProto.CommentResponse;
import com.proto.api.bbs.message.ThreadProto.ThreadList;

import io.rong.imkit.widget.MyCustomInputKeyboard;

import java.util.ArrayList;

/**
 * 帖子评论列表: each comment's author; the comment last tapped is the selected one (the action
 * sheet's reply and delete act on it).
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
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		CommentResponse.Comment comment = comments.get(position);
		((TextView) convertView.findViewById(android.R.id.text1))
				.setText(comment.author != null ? comment.author.username : "");
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedPosition = position;
			}
		});
		return convertView;
	}
}
