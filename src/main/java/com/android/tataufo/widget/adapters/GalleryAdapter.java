package com.android.tataufo.widget.adapters;

import android.content.Context;

import com.app.proto.gallery.nano.GalleryItem;

import java.util.List;

/**
 * 相册格子: one square picture a gallery item (its image_path on the image server).
 */
public class GalleryAdapter extends SquarePictureAdapter<GalleryItem> {

	public GalleryAdapter(Context context, List<GalleryItem> items) {
		super(context, items);
	}

	@Override
	protected String pathOf(GalleryItem item) {
		return item.imagePath;
	}
}
