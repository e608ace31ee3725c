/*
 * Full-screen viewer over a list of image urls that lets the user drop pictures. remainPoses holds
 * the original indexes still kept, and position indexes into remainPoses, so show() maps the shown
 * slot back to a url. Tapping the picture moves to the next one, and the delete button removes the
 * current entry. Going back reports hasDelete and the kept indexes. When the last picture is
 * deleted, show() leaves the same way.
 */
package com.android.tataufo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 大图浏览: the photos given ("com.telvara.IMAGES", urls) from "com.telvara.IMAGE_POSITION"; a tap
 * on the picture shows the next one, "删除" drops the shown one. Going back returns whether any
 * was dropped ("hasDelete") and the positions of the ones left ("remain_poses").
 */
public class ImageArrayActivity extends Activity implements View.OnClickListener {

	private List<String> urls;
	private final ArrayList<Integer> remainPoses = new ArrayList<Integer>();
	private int position;
	private boolean hasDelete;
	private ImageView imageView;
	private TextView indexView;

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_array_activity);
		urls = (List<String>) getIntent().getSerializableExtra("com.telvara.IMAGES");
		if (urls == null) {
			urls = new ArrayList<String>();
		}
		for (int i = 0; i < urls.size(); i++) {
			remainPoses.add(i);
		}
		position = getIntent().getIntExtra("com.telvara.IMAGE_POSITION", 0);
		imageView = (ImageView) findViewById(R.id.image_array_image);
		indexView = (TextView) findViewById(R.id.image_array_index);
		Button deleteButton = (Button) findViewById(R.id.image_array_delete);
		imageView.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		show();
	}

	private void show() {
		if (remainPoses.isEmpty()) {
			onBackPressed();
			return;
		}
		// An out-of-range slot wraps to the first. For example, tapping past the last of three
		// pictures shows 1/3, and deleting the last picture falls back to the first.
		if (position >= remainPoses.size() || position < 0) {
			position = 0;
		}
		indexView.setText((position + 1) + "/" + remainPoses.size());
		ImageLoader.getInstance().displayImage(urls.get(remainPoses.get(position)), imageView);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.image_array_delete) {
			// remove(int) drops the slot, not the value. With kept indexes [0,2,3] and slot 1,
			// index 2 is removed and [0,3] remain.
			remainPoses.remove(position);
			hasDelete = true;
		} else {
			position++;
		}
		show();
	}

	@Override
	public void onBackPressed() {
		Intent data = new Intent();
		data.putExtra("hasDelete", hasDelete);
		data.putExtra("remain_poses", (Serializable) remainPoses);
		setResult(RESULT_OK, data);
		finish();
	}
}
