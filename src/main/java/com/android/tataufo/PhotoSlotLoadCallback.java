package com.android.tataufo;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.android.telvara.util.AsyncBitmapLoader;

/**
 * A loaded photo of the photo wall in cell cell (after the camera cell, so photo cell - 1): shown,
 * and a tap opens the photos from it.
 */
class PhotoSlotLoadCallback implements AsyncBitmapLoader.ImageCallBack {

	final MyHomepageEditActivity activity;
	private final int cell;

	PhotoSlotLoadCallback(MyHomepageEditActivity activity, int cell) {
		this.activity = activity;
		this.cell = cell;
	}

	@Override
	public void imageLoad(ImageView imageView, Bitmap bitmap) {
		if (bitmap == null) {
			imageView.setImageResource(R.drawable.yuanfen_photo_small);
		} else {
			imageView.setImageBitmap(bitmap);
		}
		imageView.setVisibility(View.VISIBLE);
		imageView.setOnClickListener(new PhotoPreviewListener(this.activity, this.cell - 1));
	}
}
