/*
 * Shows the single image from the photo_path extra, scaled to fit, and closes on a tap.
 */
package com.android.tataufo;

import android.view.View;
import android.widget.ImageView;
import com.android.telvara.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 大图: shows the one picture at photo_path; a tap closes it.
 */
public class ImageShower extends BaseActivity {

	private ImageView image;

	@Override
	public void loadContentView() {
		image = new ImageView(this);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		setContentView(image);
	}

	@Override
	public void initComponents() {
		String path = getIntent().getStringExtra("photo_path");
		// Nothing loads when the path is missing or the image loader is not initialized, but the
		// screen still closes on a tap.
		if (path != null && ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().displayImage(path, image);
	}

	@Override
	public void addListeners() {
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void doProgress() {
	}

}
