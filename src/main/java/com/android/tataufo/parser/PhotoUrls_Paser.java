package com.android.tataufo.parser;

import com.android.tataufo.model.Photo;
import com.android.tataufo.model.Photos;

import java.util.ArrayList;

/**
 * Reads a getphotos answer (Photos) down to the list of its photo addresses, in order; null when
 * the answer is not "ok".
 */
public class PhotoUrls_Paser extends BaseParser<ArrayList<String>> {

	@Override
	public ArrayList<String> parse(String response) {
		Photos photos = new Photos_Paser().parse(response);
		if (photos == null || !"ok".equals(photos.getResult()))
			return null;
		ArrayList<String> urls = new ArrayList<String>();
		if (photos.getPhotos() != null) {
			for (Photo photo : photos.getPhotos()) {
				urls.add(photo.getPhotourl());
			}
		}
		return urls;
	}
}
