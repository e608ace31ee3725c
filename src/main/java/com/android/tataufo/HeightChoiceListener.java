package com.android.tataufo;

import android.content.DialogInterface;

/**
 * The picked height is shown and saved to the profile ("height").
 */
class HeightChoiceListener implements DialogInterface.OnClickListener {

	final MyHomepageEditActivity activity;

	HeightChoiceListener(MyHomepageEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String height = this.activity.heightOptions[which];
		this.activity.heightView.setText(height);
		this.activity.submitProfileField("height", height);
		dialog.dismiss();
	}
}
