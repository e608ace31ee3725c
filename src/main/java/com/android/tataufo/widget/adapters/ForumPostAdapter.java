/*
 * Lists forum threads in the platform's two-line row. The first line is the title, prefixed with
 * [置顶] when CommonUtils.isTopFlag accepts the thread's topFlag. The second line is the author name
 * and the numPosts value.
 */
package com.android.tataufo.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.tataufo.util.CommonUtils;
import com.proto.api.bbs.message.ThreadProto.ThreadList.ThreadInfo;

import java.util.List;

/**
 * 版块帖子列表: each thread's title (pinned ones marked 置顶), its author and reply count.
 */
public class ForumPostAdapter extends BaseAdapter {
	private final Context context;
	private final List<ThreadInfo> posts;

	public ForumPostAdapter(Context context, List<ThreadInfo> posts) {
		this.context = context;
		this.posts = posts;
	}

	@Override
	public int getCount() {
		return posts == null ? 0 : posts.size();
	}

	@Override
	public Object getItem(int position) {
		return posts.get(position);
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
		// For example, a pinned thread titled Rules whose numPosts is 12 shows [置顶] Rules over the
		// author's name, a dot and 12.
		ThreadInfo post = posts.get(position);
		((TextView) convertView.findViewById(android.R.id.text1))
				.setText((CommonUtils.isTopFlag(post.topFlag) ? "[置顶] " : "") + post.title);
		((TextView) convertView.findViewById(android.R.id.text2)).setText(post.authorName + " · " + post.numPosts);
		return convertView;
	}
}
