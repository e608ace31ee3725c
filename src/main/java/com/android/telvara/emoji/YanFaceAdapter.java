/*
 * Adapter that shows each ChatEmoji in one of three ways: as an image in the delete view, as its
 * text, or as a blank text cell. getView reuses recycled rows through a ViewHolder kept in the
 * row's tag. It then picks the look that fits the item at that position.
 */
package com.android.telvara.emoji;

import io.rong.imkit.util.ChatEmoji;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.telvara.R;

import java.util.List;

/**
 * 表情适配器
 */
public class YanFaceAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<ChatEmoji> data;
	/**
	 * The item count is captured once from data in the constructor, so data must be non-null.
	 * Items added to or removed from the list later are not reflected in getCount.
	 */
	private int size=0;
	public YanFaceAdapter(Context ctx, List<ChatEmoji> data) {
		this.inflater = LayoutInflater.from(ctx);
		this.data = data;
		size=data.size();
	}

	@Override
	public int getCount() {
		return size;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		ChatEmoji emoji = data.get(position);
		// A row is inflated only when there is none to recycle. The holder caches both child views
		// so later binds skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_yame, null);
			holder.iv_face = (TextView) convertView
					.findViewById(R.id.item_face_id);
			holder.iv_delete = (ImageView) convertView
					.findViewById(R.id.item_delete_id);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The item whose id equals the ic_thtlli drawable shows that image in the delete view and
		// hides the text. This check comes first, so it wins even if the item also has a
		// character.
		if (emoji.getId() == R.drawable.ic_thtlli) {
			convertView.setBackgroundDrawable(null);
			holder.iv_face.setVisibility(View.GONE);
			holder.iv_delete.setVisibility(View.VISIBLE);
			holder.iv_delete.setImageResource(emoji.getId());

		} else if (!TextUtils.isEmpty(emoji.getCharacter())) {
			convertView.setBackgroundDrawable(null);
			holder.iv_face.setVisibility(View.VISIBLE);
			holder.iv_delete.setVisibility(View.GONE);
			holder.iv_face.setText(emoji.getCharacter());
		} else {
			// An item with neither that id nor text shows an empty text cell and stores the emoji
			// in the text view's tag. Unlike the other two branches, this one leaves the row
			// background as it is.
			holder.iv_face.setVisibility(View.VISIBLE);
			holder.iv_delete.setVisibility(View.GONE);
			holder.iv_face.setTag(emoji);
			holder.iv_face.setText("");
		}
		return convertView;
	}

	class ViewHolder {
		public TextView iv_face;
		public ImageView iv_delete;
	}
}
