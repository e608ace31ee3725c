package com.android.tataufo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import java.io.File;

/**
 * The camera cell of the photo wall: a new photo goes to the first free slot, in the cell after
 * the shown photos; it is taken with the camera (request 10) or picked from the album.
 */
class AddPhotoClickListener implements View.OnClickListener, DialogInterface.OnClickListener {

	final MyHomepageEditActivity activity;

	AddPhotoClickListener(MyHomepageEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int slot = this.activity.photoSlots == null || this.activity.photoSlots.length == 0 ? 1 : this.activity.findFreePhotoSlot();
		if (slot == -1) {
			Toast.makeText(this.activity, R.string.myhp_photos_full, Toast.LENGTH_SHORT).show();
			return;
		}
		this.activity.photoSlotX = slot;
		new AlertDialog.Builder(this.activity).setTitle("添加照片")
				.setItems(new String[] { "拍照", "在相册中选择" }, this).setNegativeButton("取消", null).show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		int cell = Math.min(this.activity.photoPaths.size() + 1, 7);
		if (which == 0) {
			this.activity.pendingPhotoIndex = cell;
			File file = new File(Environment.getExternalStorageDirectory(), "telvara" + File.separator + System.currentTimeMillis() + ".jpg");
			file.getParentFile().mkdirs();
			this.activity.cameraImagePath = file.getAbsolutePath();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			this.activity.startActivityForResult(intent, 10);
		} else {
			this.activity.pickImage(cell);
		}
	}
}
