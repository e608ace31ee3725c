/*
 * Takes the photo summary answer, copies each photo's url and slot into two parallel collections
 * on the edit screen, and then asks the screen to redraw the photo grid.
 */
package com.android.tataufo;

import com.android.tataufo.model.Photo;
import com.android.tataufo.model.Photos;
import com.android.telvara.BaseActivity;

import java.util.ArrayList;

/**
 * The own photo summary: the photos' paths and their slots, in order, fill the photo wall.
 */
class PhotoListCallback implements BaseActivity.RequestCallback<Photos> {

	final MyHomepageEditActivity activity;

	PhotoListCallback(MyHomepageEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void progressDate(Photos data) {
		// A null answer or a result other than "ok" leaves the previous photos in place.
		if (data == null || !"ok".equals(data.getResult())) {
			return;
		}
		// A missing photo array is treated as empty, which clears the wall's data.
		Photo[] photos = data.getPhotos() == null ? new Photo[0] : data.getPhotos();
		ArrayList<String> paths = new ArrayList<String>();
		// paths.get(i) and slots[i] describe the same photo, in the order the server sent them.
		int[] slots = new int[photos.length];
		for (int i = 0; i < photos.length; i++) {
			paths.add(photos[i].getPhotourl());
			slots[i] = photos[i].getSlot();
		}
		this.activity.photoPaths = paths;
		this.activity.photoSlots = slots;
		this.activity.refreshPhotoGrid();
	}
}
