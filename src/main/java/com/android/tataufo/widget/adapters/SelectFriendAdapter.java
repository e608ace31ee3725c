/*
 * Gives the shared picture-row adapter each friend's real name as the text and the photo path as
 * the picture url. When the photo path is null, that adapter skips the image load for the row.
 */
package com.android.tataufo.widget.adapters;

import android.content.Context;
import com.android.telvara.model.ActivityFriend;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.ArrayList;

/**
 * 已选好友: the friends chosen to come along, each with avatar and name.
 */
public class SelectFriendAdapter extends PictureRowAdapter<ActivityFriend> {

	public SelectFriendAdapter(Context context, ArrayList<ActivityFriend> data, ImageLoader imageLoader) {
		super(context, data, imageLoader);
	}

	@Override
	protected String textOf(ActivityFriend item) {
		return item.getRealname();
	}

	@Override
	protected String pictureOf(ActivityFriend item) {
		return item.getPhotourl();
	}
}
