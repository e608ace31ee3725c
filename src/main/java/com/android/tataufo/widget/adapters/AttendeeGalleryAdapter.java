package com.android.tataufo.widget.adapters;

import android.content.Context;
import com.android.telvara.model.AttendeeDetail;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.ArrayList;

/**
 * 报名头像: one avatar (with the nickname) per person signed up.
 */
public class AttendeeGalleryAdapter extends PictureRowAdapter<AttendeeDetail> {

	public AttendeeGalleryAdapter(Context context, ArrayList<AttendeeDetail> data, ImageLoader imageLoader) {
		super(context, data, imageLoader);
	}

	@Override
	protected String textOf(AttendeeDetail item) {
		return item.getNickname();
	}

	@Override
	protected String pictureOf(AttendeeDetail item) {
		return item.getAvatar();
	}
}
