package com.android.telvara;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalviza.util.PhotoSelectLauncher;

import java.util.ArrayList;
import java.util.List;

/**
 * 多图片选择: the older screens' "add pictures" (telvara.ACTION_MULTIPLE_PICK, or by class). The
 * user picks up to choose_capacity of the device's pictures (9 when the caller names none), the
 * paths handed in as imageChoosed counting as already picked; the picking is the build's picker
 * (com.jalviza, request 503), whose paths come back as imageChoosed: the newly picked ones, which
 * each caller adds after those it holds.
 */
public class ImageChooserActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A recreated chooser is still waiting for the picker it opened.
		if (savedInstanceState == null) {
			List<String> chosen = (List<String>) getIntent().getSerializableExtra("imageChoosed");
			int capacity = getIntent().getIntExtra("choose_capacity", 9);
			PhotoSelectLauncher.startPhotoSelectMax(this, capacity - (chosen == null ? 0 : chosen.size()));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Closing the picker closes the chooser without a result.
		if (requestCode == 503 && resultCode == RESULT_OK && data != null) {
			ArrayList<String> picked = data.getStringArrayListExtra("result_photos");
			setResult(RESULT_OK, new Intent().putExtra("imageChoosed", picked));
		}
		finish();
	}
}
