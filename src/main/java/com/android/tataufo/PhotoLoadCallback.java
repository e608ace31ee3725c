package com.android.tataufo;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.android.telvara.util.AsyncBitmapLoader;

/**
 * A loaded photo of the full photo wall (eight photos, no camera cell): shown in its cell, a tap
 * opens the photos from it.
 */
class PhotoLoadCallback implements AsyncBitmapLoader.ImageCallBack {

	final MyHomepageEditActivity activity;

	PhotoLoadCallback(MyHomepageEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void imageLoad(ImageView imageView, Bitmap bitmap) {
		int index = java.util.Arrays.asList(this.activity.photoViews).indexOf(imageView);
		if (bitmap == null) {
			imageView.setImageResource(R.drawable.yuanfen_photo_small);
		} else {
			imageView.setImageBitmap(bitmap);
		}
		imageView.setVisibility(View.VISIBLE);
		if (index >= 0) {
			this.activity.photoProgressLayouts[index].setVisibility(View.GONE);
			imageView.setOnClickListener(new PhotoPreviewListener(this.activity, index));
		}
	}
}
