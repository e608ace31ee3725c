package com.android.tataufo.widget;

import android.view.View;
import android.widget.TextView;

/**
 * The "save" button of a preview: the button, its progress indicator and its label. showNormal
 * shows the button ready to be tapped (progress hidden, the listener attached).
 */
public class SaveButtonController {

	private final View button;
	private final View progress;
	private final TextView text;
	private final View.OnClickListener listener;

	public SaveButtonController(View button, View progress, TextView text, View.OnClickListener listener) {
		this.button = button;
		this.progress = progress;
		this.text = text;
		this.listener = listener;
	}

	public void showNormal() {
		if (progress != null) {
			progress.setVisibility(View.GONE);
		}
		if (text != null) {
			text.setVisibility(View.VISIBLE);
		}
		if (button != null) {
			button.setVisibility(View.VISIBLE);
			button.setClickable(true);
			button.setOnClickListener(listener);
		}
	}
}
