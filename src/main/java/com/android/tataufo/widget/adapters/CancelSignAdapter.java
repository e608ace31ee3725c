package com.android.tataufo.widget.adapters;

import android.content.Context;
import com.android.telvara.model.AttendeeDetail;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.ArrayList;

/**
 * 取消报名: the people of one's own sign-up (alone or with friends), shown as the sign-up avatars are.
 */
public class CancelSignAdapter extends AttendeeGalleryAdapter {

	public CancelSignAdapter(Context context, ArrayList<AttendeeDetail> data, ImageLoader imageLoader) {
		super(context, data, imageLoader);
	}
}
