package com.android.tataufo.widget.adapters;

import android.content.Context;
import com.android.telvara.model.EventDetail;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.ArrayList;

/**
 * 我的活动: one row per event the user runs or joined, with its poster and title.
 */
public class MyActivityAdapter extends PictureRowAdapter<EventDetail> {

	public MyActivityAdapter(Context context, ArrayList<EventDetail> data, ImageLoader imageLoader) {
		super(context, data, imageLoader);
	}

	@Override
	protected String textOf(EventDetail item) {
		return item.getTitle();
	}

	@Override
	protected String pictureOf(EventDetail item) {
		return item.getPoster();
	}
}
