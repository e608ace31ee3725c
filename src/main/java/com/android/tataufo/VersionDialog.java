/*
 * An Activity that only shows an AlertDialog with the version name and notes from its extras; a
 * missing extra shows as empty text.
 */
package com.android.tataufo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * 新版本提示: shows the name and notes of a newer version (extras "verion_name", "verion_content").
 */
public class VersionDialog extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String name = getIntent().getStringExtra("verion_name");
		String content = getIntent().getStringExtra("verion_content");
		new AlertDialog.Builder(this).setTitle("发现新的版本 " + (name == null ? "" : name))
				.setMessage(content == null ? "" : content)
				.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// Every dismissal, by the button or any other way, finishes the host
						// activity so it does not stay behind as an empty screen.
						finish();
					}
				}).show();
	}
}
