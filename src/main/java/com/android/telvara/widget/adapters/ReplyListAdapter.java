/*
 * Adapts a list of FeedReply objects to the platform's two-line rows, reusing a recycled row when
 * one is passed in. The first line is the writer's name. When to_name is non-empty, " 回复 " and
 * that name are added to it. The second line is the reply content, passed through the chat
 * library's emoji conversion.
 */
package com.android.telvara.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.telvara.model.FeedReply;

import io.rong.imkit.util.FaceConversionUtil;

import java.util.ArrayList;

/**
 * The replies under a feed item: the writer (and whom the reply answers) above its text.
 */
public class ReplyListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference, not copied, so the owner's changes show once it calls
	 * notifyDataSetChanged.
	 */
	private ArrayList<FeedReply> replies;

	public ReplyListAdapter(Context context, ArrayList<FeedReply> replies) {
		this.context = context;
		this.replies = replies;
	}

	@Override
	public int getCount() {
		return replies.size();
	}

	@Override
	public Object getItem(int position) {
		return replies.get(position);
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
		FeedReply reply = replies.get(position);
		String name = reply.getUser_name();
		if (reply.getTo_name() != null && reply.getTo_name().length() > 0) {
			name = name + " 回复 " + reply.getTo_name();
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(name);
		// Setting the text through FaceConversionUtil lets emoji codes in the content appear as
		// images, not raw text.
		FaceConversionUtil.setTextWithEmoji(context, (TextView) convertView.findViewById(android.R.id.text2), reply.getContent());
		return convertView;
	}
}
