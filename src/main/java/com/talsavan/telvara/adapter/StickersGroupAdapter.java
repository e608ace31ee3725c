/*
 * Lists sticker groups vertically, with each row showing the group name above a HorizontalListView
 * of that group's stickers. Each bind builds a new StickersAdapter over the same groups array,
 * with the row position as its group index. It also hands the row's list the parent
 * StickersRecyclerView that was passed to the constructor.
 */
package com.talsavan.telvara.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvara.model.sticker.message.StickerMessages.PullStickers.StickerPackage.StickerGroup;
import com.talsavan.telvara.R;
import com.talsavan.telvara.view.HorizontalListView;
import com.talsavan.telvara.view.StickersRecyclerView;

public class StickersGroupAdapter extends RecyclerView.Adapter {

	private Context context;
	private StickerGroup[] groups;
	private StickersRecyclerView parentRecyclerView;

	public StickersGroupAdapter(Context context, StickersRecyclerView recyclerView, StickerGroup[] groups) {
		this.context = context;
		this.parentRecyclerView = recyclerView;
		this.groups = groups;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The row is inflated without a parent, so it has no layout params. The next lines set
		// them to full width and content height.
		final View view = View.inflate(context, R.layout.item_stickers, null);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(layoutParams);
		return new StickersGroupHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		StickersGroupHolder groupHolder = (StickersGroupHolder) holder;
		groupHolder.title.setText(groups[position].name);
		// A fresh adapter is made on every bind, so a recycled row drops the previous group's
		// stickers and takes the group at this position.
		StickersAdapter adapter = new StickersAdapter(context, groups, position);
		groupHolder.stickerList.setAdapter(adapter);
		groupHolder.stickerList.setRecyclerView(parentRecyclerView);
	}

	@Override
	public int getItemCount() {
		// One row per group; the array must not be null.
		return groups.length;
	}

	class StickersGroupHolder extends RecyclerView.ViewHolder {
		TextView title;
		HorizontalListView stickerList;

		public StickersGroupHolder(View itemView) {
			super(itemView);
			title = (TextView) itemView.findViewById(R.id.tv_title_name);
			stickerList = (HorizontalListView) itemView.findViewById(R.id.hlv_stickers);
		}
	}
}
