/*
 * Reacts to a pick in the add-photo dialog. Item 0 starts camera capture into a timestamped .png
 * path, which is kept on the activity as photoPath; item 1 asks the activity to load a photo from
 * an existing file. Both branches first reset curent_flag, reserve a slot through makeASlot and
 * set current_index. They launch only when the slot is not -1.
 */
package com.android.telvara;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

class AddPhotoChoiceListener implements DialogInterface.OnClickListener {

	final AddPhotoClickListener owner;

	AddPhotoChoiceListener(final AddPhotoClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			String name = new SimpleDateFormat("yyyyMMddHHmmss")
					.format(new Date());
			// 照片命名
			String pathName1 = Environment.getExternalStorageDirectory()
					+ File.separator + "telvara" + File.separator;
			owner.activity.photoPath = pathName1 + name + ".png";
			File out = new File(owner.activity.photoPath);
			Uri uri = Uri.fromFile(out);
			// 根据路径获得URI，写入到Intent
			Intent intent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

			owner.activity.curent_flag = 0;
			owner.activity.curent_slot = owner.activity.makeASlot();
			// current_index is one past the photo count but capped at 7: 3 photos give 4, and 7
			// photos give 7.
			if (owner.activity.photosURLs.size() == 7) {
				owner.activity.current_index = 7;
			} else if (owner.activity.photosURLs.size() < 7) {
				owner.activity.current_index = owner.activity.photosURLs
						.size() + 1;
			}
			if (owner.activity.curent_slot != -1)
				owner.activity.startActivityForResult(intent, 10);
			break;

		case 1:
			owner.activity.curent_flag = 0;
			owner.activity.curent_slot = owner.activity.makeASlot();
			if (owner.activity.photosURLs.size() == 7) {
				owner.activity.current_index = 7;
			} else if (owner.activity.photosURLs.size() < 7) {
				owner.activity.current_index = owner.activity.photosURLs
						.size() + 1;
			}
			if (owner.activity.curent_slot != -1)
				owner.activity
						.getPhotoformExitedFile(owner.activity.current_index);
			break;
		}
		// The dialog is dismissed for every choice, including which values other than 0 and 1.
		dialog.dismiss();
	}
}
