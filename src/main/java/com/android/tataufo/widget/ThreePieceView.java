package com.android.tataufo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 信息条: an icon on the left and a line of text beside it (place, time of an event).
 */
public class ThreePieceView extends LinearLayout {

	private final ImageView picImage;
	private final TextView topText;

	public ThreePieceView(Context context) {
		this(context, null);
	}

	public ThreePieceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		picImage = new ImageView(context);
		topText = new TextView(context);
		addView(picImage);
		addView(topText);
	}

	public void setPicImage(int resId) {
		picImage.setImageResource(resId);
	}

	public void setTopText(CharSequence text) {
		topText.setText(text);
	}
}
