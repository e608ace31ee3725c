/*
 * Opens the add-photo dialog with two items, take a photo and pick from the album, in the index
 * order 0 and 1 that AddPhotoChoiceListener switches on; cancel just closes it.
 */
package com.android.telvara;

import com.android.tataufo.SlefInfoEditActivity;

import android.app.AlertDialog;
import android.view.View;

class AddPhotoClickListener implements View.OnClickListener {

	final SlefInfoEditActivity activity;

	AddPhotoClickListener(final SlefInfoEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		new AlertDialog.Builder(activity)
				.setTitle("添加照片")
				.setSingleChoiceItems(
						new String[] { "拍照", "在相册中选择" }, -1,
						new AddPhotoChoiceListener(this))
				.setNegativeButton("取消", null).show();

	}
}
