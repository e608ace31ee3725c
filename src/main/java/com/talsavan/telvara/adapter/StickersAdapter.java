/*
 * Feeds an AdapterView with the stickers of one group, picked by groupIndex from a groups array
 * shared with the caller. Each cell loads its sticker image as a background over a grey
 * placeholder. Tapping a cell casts the context to Activity, sets result code 101 with the group
 * index and sticker position as extras, and finishes that Activity. The receiver can then find the
 * sticker as groups[groupIndex].stickers[position].
 */
package com.talsavan.telvara.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telvara.protocol.sticker.model.StickerProtocol.StickerList.StickerPackage.StickerEntry;
import com.telvara.model.sticker.message.StickerMessages.PullStickers.StickerPackage.StickerGroup;
import com.telvara.tatalib.util.ImageLoader;
import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.ImageUtil;

public class StickersAdapter extends BaseAdapter {
	private Context context;
	private StickerGroup[] groups;
	private int groupIndex;

	public StickersAdapter(Context context, StickerGroup[] groups, int groupIndex) {
		this.context = context;
		this.groups = groups;
		this.groupIndex = groupIndex;
	}

	@Override
	public int getCount() {
		// The count is the length of the selected group's sticker array. An out-of-range
		// groupIndex throws here.
		return groups[groupIndex].stickers.length;
	}

	@Override
	public Object getItem(int position) {
		return getSticker(position);
	}

	public StickerEntry getSticker(int position) {
		return groups[groupIndex].stickers[position];
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, since stickers carry no id of their own here.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled convertView is reused, and a new cell is inflated only when none is passed.
		if(convertView == null) {
			convertView = View.inflate(context, R.layout.item_stickers_list, null);
		}

		// The holder is cached in the view's tag, so findViewById runs once per inflated cell, not
		// once per getView.
		StickersItemHolder holder = StickersItemHolder.of(convertView);
		ImageLoader.loadIntoBackground(context, ImageUtil.getAbsoluteImageUrl(getSticker(position).imageUrl), holder.icon,
				R.mipmap.telvara_gray_square);
		holder.icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This cast requires the adapter to be built with an Activity context, or the tap
				// throws ClassCastException.
				Activity activity = (Activity) context;
				Intent intent = new Intent();
				// The extras carry indices, not the sticker itself, so the receiver must hold the
				// same groups array to resolve them.
				intent.putExtra("code_stickers_group_index", groupIndex);
				intent.putExtra("code_stickers_position", position);
				activity.setResult(101, intent);
				activity.finish();
			}
		});
		return convertView;
	}

	static class StickersItemHolder {
		ImageView icon;

		StickersItemHolder(View v) {
			icon = (ImageView) v.findViewById(R.id.iv_sticker);
		}

		/**
		 * Returns the holder stored in the tag, or creates one and stores it on first use.
		 */
		public static StickersItemHolder of(View v) {
			StickersItemHolder holder = (StickersItemHolder) v.getTag();
			if(holder == null) {
				holder = new StickersItemHolder(v);
				v.setTag(holder);
			}
			return holder;
		}
	}
}
