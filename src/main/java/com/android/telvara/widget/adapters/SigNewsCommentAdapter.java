/*
 * Maps a list of SigNewsComment objects to the platform's two-line rows, reusing a recycled row
 * when one is given. The first line is the author's name, with " 回复 " and the target name added
 * when toName is non-empty. The second line is the plain comment text.
 */
package com.android.telvara.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.tataufo.model.SigNewsComment;

import java.util.ArrayList;

/**
 * 社团新鲜事评论: each comment's author (and whom it answers) and its words.
 */
public class SigNewsCommentAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList<SigNewsComment> comments;

	public SigNewsCommentAdapter(Context context, ArrayList<SigNewsComment> comments) {
		this.context = context;
		this.comments = comments;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view never asks getItem or getView for a
		// position.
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		SigNewsComment comment = comments.get(position);
		String toName = comment.getToName();
		((TextView) convertView.findViewById(android.R.id.text1)).setText(comment.getUserName()
				+ (toName != null && toName.length() > 0 ? " 回复 " + toName : ""));
		((TextView) convertView.findViewById(android.R.id.text2)).setText(comment.getContent());
		// Unlike the feed reply list, the content is set as plain text with no emoji conversion.
		return convertView;
	}
}
