/*
 * Shows an intro text, a button and a looping GIF for binding or unbinding the phone book, chosen
 * by the boolean bindingStatus extra, which is false when absent. All view setup happens in
 * loadContentView, and addListeners then hands button clicks to BindingClickListener.
 */
package com.android.tataufo;

import com.android.telvara.BaseActivity;

import android.content.Context;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvara.tatalib.util.TextViewUtils;
import com.android.telvara.widget.MyCustomTitleViewWidget;

import io.rong.imkit.util.DeviceUtils;
import io.rong.imkit.util.GifAnimationDrawable;

public class BindingPhonebookActivity extends BaseActivity {
	private MyCustomTitleViewWidget titleBar;
	private ImageView tataImage;
	private TextView introText;
	private TextView bindButton;
	boolean bindingStatus;
	Context context = this;
	PopupWindow popupWindow;

	@Override
	public void loadContentView() {
		setContentView(R.layout.binding_phonebook);
		titleBar = (MyCustomTitleViewWidget) findViewById(R.id.binding_title);
		titleBar.setTitle(R.string.binding_phonebook);
		titleBar.setLeftButton(R.drawable.head_back1, new BindingBackListener(this));
		tataImage = (ImageView) findViewById(R.id.tata_image);
		introText = (TextView) findViewById(R.id.binding_intro);
		bindButton = (TextView) findViewById(R.id.binding_button);
		bindingStatus = getIntent().getBooleanExtra("bindingStatus", false);
		updateBindingViews(bindingStatus);
	}

	@Override
	public void initComponents() {
	}

	@Override
	public void addListeners() {
		bindButton.setOnClickListener(new BindingClickListener(this));
	}

	@Override
	public void doProgress() {
	}

	/**
	 * Picks the intro text, button label and raw GIF resource as one set for the given state, so
	 * the three always match each other.
	 */
	private void updateBindingViews(boolean bindingStatus) {
		String intro;
		String buttonText;
		int raw;
		if (bindingStatus) {
			intro = getString(R.string.cancel_binding_intro);
			buttonText = getString(R.string.cancel_binding);
			raw = R.raw.ae_013;
		} else {
			intro = getString(R.string.binding_intro);
			buttonText = getString(R.string.binding_phonebook);
			raw = R.raw.ae_002;
		}
		introText.setText(intro);
		bindButton.setText(buttonText);
		TextViewUtils.applyStyle(bindButton);
		GifAnimationDrawable gifDrawable;
		// If the GIF cannot be opened or decoded, the error is printed; the texts are already
		// updated and the image view keeps whatever it showed before.
		try {
			gifDrawable = new GifAnimationDrawable(context.getResources()
					.openRawResource(raw));
		} catch (Exception e) {
			e.printStackTrace();
			gifDrawable = null;
		}
		if (gifDrawable != null) {
			tataImage.setImageDrawable(gifDrawable);
			// Loops the animation and makes it visible with a restart; start itself is called only
			// when DeviceUtils.hasLollipop returns true.
			gifDrawable.setOneShot(false);
			gifDrawable.setVisible(true, true);
			if (DeviceUtils.hasLollipop()) {
				gifDrawable.start();
			}
		}
	}

}
