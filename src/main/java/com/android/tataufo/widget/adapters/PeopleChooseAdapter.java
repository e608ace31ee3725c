/*
 * Lists friends as rows built in code, each an avatar beside the friend's real name. The avatar is
 * fetched through the AsyncBitmapLoader handed in. Its url is a fixed image host prefix followed
 * by the friend's photo path. The callback sets the loaded bitmap on the image view it receives.
 */
package com.android.tataufo.widget.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.android.telvara.model.ActivityFriend;
import com.android.telvara.util.AsyncBitmapLoader;
import java.util.ArrayList;

/**
 * 参加的好友: the friends who will come to the event, each with avatar and name.
 */
public class PeopleChooseAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<ActivityFriend> data;
	private final AsyncBitmapLoader bitmapLoader;

	public PeopleChooseAdapter(Context context, ArrayList<ActivityFriend> data, AsyncBitmapLoader bitmapLoader) {
		this.context = context;
		this.data = data;
		this.bitmapLoader = bitmapLoader;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Builds a new row on every call and ignores convertView, so nothing carries over from the
		// row that showed an earlier position.
		ActivityFriend item = data.get(position);
		LinearLayout row = new LinearLayout(context);
		row.setPadding(16, 16, 16, 16);
		ImageView image = new ImageView(context);
		TextView text = new TextView(context);
		// The avatar is 96 by 96 in raw pixels and the padding is also in pixels; neither is
		// scaled for screen density.
		row.addView(image, new LinearLayout.LayoutParams(96, 96));
		row.addView(text);
		text.setText(item.getRealname());
		bitmapLoader.loadBitmap(image, "http://img.chatsite.example/" + item.getPhotourl(), new AsyncBitmapLoader.ImageCallBack() {
			@Override
			public void imageLoad(ImageView imageView, Bitmap bitmap) {
				imageView.setImageBitmap(bitmap);
			}
		});
		return row;
	}
}
