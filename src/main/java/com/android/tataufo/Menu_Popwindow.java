/*
 * Builds a full-width, focusable popup with one button per label, taken from withCamera or
 * withoutCamera according to hasCamera. Each button first dismisses the popup, then may start the
 * camera or an image picker for result in the calling activity. That activity's onActivityResult
 * tells the two apart by REQUEST_CAMERA and REQUEST_ALBUM.
 */
package com.android.tataufo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * 选择照片菜单: a bottom menu with the photo sources. "拍照" opens the camera (request 10),
 * "去相册选取" the picture chooser (request 20), anything else just closes the menu. With
 * hasCamera false the menu offers only the album items.
 */
public class Menu_Popwindow extends PopupWindow {

	public static final int REQUEST_CAMERA = 10;
	public static final int REQUEST_ALBUM = 20;

	public Menu_Popwindow(final Activity activity, String[] withCamera, String[] withoutCamera, boolean hasCamera) {
		super(activity);
		LinearLayout menu = new LinearLayout(activity);
		menu.setOrientation(LinearLayout.VERTICAL);
		menu.setBackgroundColor(Color.WHITE);
		// Only the chosen array is read, and its length is taken, so that array must not be null;
		// the other one is never touched.
		String[] items = hasCamera ? withCamera : withoutCamera;
		for (int i = 0; i < items.length; i++) {
			final String item = items[i];
			Button button = new Button(activity);
			button.setText(item);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					// Matching is by label text, so a label that differs from these two literals
					// gets a button that only closes the menu.
					if ("拍照".equals(item)) {
						activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
					} else if ("去相册选取".equals(item)) {
						Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
						intent.setType("image/*");
						activity.startActivityForResult(intent, REQUEST_ALBUM);
					}
				}
			});
			menu.addView(button);
		}
		setContentView(menu);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}
