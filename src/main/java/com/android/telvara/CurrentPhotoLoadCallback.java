/*
 * Finishes an asynchronous image load for the current photo: hides the matching progress bar,
 * shows the bitmap or the default head when it is null, and makes the view tappable.
 */
package com.android.telvara;

import com.android.tataufo.SlefInfoEditActivity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.android.telvara.util.AsyncBitmapLoader;

public class CurrentPhotoLoadCallback implements AsyncBitmapLoader.ImageCallBack {

	final SlefInfoEditActivity activity;

	public CurrentPhotoLoadCallback(final SlefInfoEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void imageLoad(final ImageView imageView, final Bitmap bitmap) {
		// bmp_flag is read when the load completes and is copied, so the click listener keeps this
		// value even if the activity later changes it.
		final int flag = activity.bmp_flag;
		activity.pbs[flag].setVisibility(View.GONE);
		imageView.setVisibility(View.VISIBLE);
		if (bitmap == null)
			imageView.setImageResource(R.drawable.default_head);
		else
			imageView.setImageBitmap(bitmap);
		imageView.setOnClickListener(new CurrentPhotoClickListener(this, flag));
	}
}
