/*
 * Handles the server reply that lists a user's photos. On success it rebuilds the activity's
 * urls_big with full image links and opens ImageArrayActivity at the tapped position. On an error
 * type it shows the server's message, and a null reply is ignored.
 */
package com.android.telvara;

import com.android.tataufo.SlefInfoEditActivity;

import android.content.Intent;
import android.widget.Toast;

import com.android.tataufo.model.Photo;
import com.android.tataufo.model.Photos;

import java.io.Serializable;

class BigPhotosRequestCallback implements BaseActivity.RequestCallback<Photos> {

	final SlefInfoEditActivity activity;
	private final int position;

	BigPhotosRequestCallback(final SlefInfoEditActivity activity,
			final int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void progressDate(Photos ap) {
		if (ap != null) {
			if (ap.getErrtype() == 0) {
				Photo[] apt;
				apt = ap.getPhotos();
				// Cleared before refilling so the list holds only this reply; null entries are
				// skipped.
				activity.urls_big.clear();
				for (int i = 0; i < apt.length; i++) {
					if (apt[i] != null)
						activity.urls_big.add("http://img.photo-host.example/"
								+ apt[i].getPhotourl());
				}
				Intent intent = new Intent(activity, ImageArrayActivity.class);
				intent.putExtra("com.telvara.IMAGES",
						(Serializable) activity.urls_big);
				intent.putExtra("com.telvara.IMAGE_POSITION", position);
				intent.putExtra("solots", (Serializable) activity.solots);
				// solots travels with the image list, and request code 50 marks this launch when
				// its result comes back to the activity.
				activity.startActivityForResult(intent, 50);
			} else {
				Toast.makeText(activity, ap.getErrinfo(), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
