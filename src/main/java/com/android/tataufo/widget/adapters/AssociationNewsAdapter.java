package com.android.tataufo.widget.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.tataufo.R;
import com.android.tataufo.model.SigNewsModel;
import com.android.telvara.BaseActivity;
import com.android.telvara.model.Association;

import java.util.ArrayList;

/**
 * 社团新鲜事列表: one row per news item with its author, text and like/reply counts. The list is
 * replaced by setData; the detail screen is opened by the page with the request code given here.
 */
public class AssociationNewsAdapter extends BaseAdapter {

	private final BaseActivity activity;
	private ArrayList<SigNewsModel> newsList;
	private boolean isMember;
	private final Association association;
	private final int requestCode;

	public AssociationNewsAdapter(BaseActivity activity, ArrayList<SigNewsModel> newsList, boolean isMember,
			Association association, int requestCode) {
		this.activity = activity;
		this.newsList = newsList;
		this.isMember = isMember;
		this.association = association;
		this.requestCode = requestCode;
	}

	public void setData(ArrayList<SigNewsModel> newsList, boolean isMember) {
		this.newsList = newsList;
		this.isMember = isMember;
		notifyDataSetChanged();
	}

	public void updateItem(int position, SigNewsModel model) {
		if (model != null && position >= 0 && position < getCount()) {
			newsList.set(position, model);
			notifyDataSetChanged();
		}
	}

	public void removeItem(int position) {
		if (position >= 0 && position < getCount()) {
			newsList.remove(position);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return newsList == null ? 0 : newsList.size();
	}

	@Override
	public Object getItem(int position) {
		return newsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.association_news_item, parent, false);
		}
		SigNewsModel news = newsList.get(position);
		((TextView) convertView.findViewById(R.id.assoc_news_user)).setText(news.getUserName());
		((TextView) convertView.findViewById(R.id.assoc_news_content)).setText(news.getContent());
		((TextView) convertView.findViewById(R.id.assoc_news_counts))
				.setText("赞 " + news.getTotalLikeCount() + " · 评论 " + news.getTotalReplyCount());
		return convertView;
	}
}
