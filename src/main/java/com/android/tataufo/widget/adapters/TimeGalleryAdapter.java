package com.android.tataufo.widget.adapters;

import android.content.Context;

import com.android.tataufo.model.TimeLinePhoto;

import java.util.List;

/**
 * 时光相册格子: one square picture a timeline photo (its url on the image server).
 */
public class TimeGalleryAdapter extends SquarePictureAdapter<TimeLinePhoto> {

	public TimeGalleryAdapter(Context context, List<TimeLinePhoto> items) {
		super(context, items);
	}

	@Override
	protected String pathOf(TimeLinePhoto item) {
		return item.getUrl();
	}
}
