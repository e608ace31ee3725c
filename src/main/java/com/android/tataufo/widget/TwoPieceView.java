package com.android.tataufo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 报名按钮: an icon, a main text and a detail text under it, each of which can be hidden.
 */
public class TwoPieceView extends LinearLayout {

	private final ImageView picImage;
	private final TextView viewText;
	private final TextView viewDetail;

	public TwoPieceView(Context context) {
		this(context, null);
	}

	public TwoPieceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		picImage = new ImageView(context);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		viewText = new TextView(context);
		viewDetail = new TextView(context);
		texts.addView(viewText);
		texts.addView(viewDetail);
		addView(picImage);
		addView(texts);
	}

	public void setPicImage(int resId) {
		picImage.setImageResource(resId);
	}

	public void setPicImageVisible(int visibility) {
		picImage.setVisibility(visibility);
	}

	public void setViewText(CharSequence text) {
		viewText.setText(text);
	}

	public CharSequence getViewText() {
		return viewText.getText();
	}

	public void setViewTextColor(int color) {
		viewText.setTextColor(color);
	}

	public void setViewDetailText(CharSequence text) {
		viewDetail.setText(text);
	}

	public void setViewDetailVisible(int visibility) {
		viewDetail.setVisibility(visibility);
	}
}
