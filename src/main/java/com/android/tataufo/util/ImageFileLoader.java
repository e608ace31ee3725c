package com.android.tataufo.util;

import android.widget.ImageView;

import com.android.telvara.util.AsyncBitmapLoader;

/**
 * Loads a picture of the image host into an ImageView, keeping a copy in the given folder (the
 * folder must end with a separator); the callback gets the view and the picture (null when it
 * could not be had). The work is AsyncBitmapLoader's.
 */
public class ImageFileLoader extends AsyncBitmapLoader {

	public ImageFileLoader(String filePath) {
		super(filePath);
	}

	public void load(ImageView imageView, String imageURL, ImageCallBack callBack) {
		loadBitmap(imageView, imageURL, callBack);
	}

	public void loadImage(ImageView imageView, String imageURL, ImageCallBack callBack) {
		loadBitmap(imageView, imageURL, callBack);
	}
}
