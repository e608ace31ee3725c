/*
 * A title bar view that inflates the same person_title_buttontitle layout as
 * MyCustomButtonTitleWidget and has setters for the title, a left image button and a right text.
 * The setters show the views and keep the given listeners in fields. The constructor sets no click
 * listeners on the child views.
 */
package com.android.telvara.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.telvara.R;

public class SignButtonView extends FrameLayout {

	ImageView leftbutton;

	private TextView title;
	private TextView righttext;
	private RelativeLayout leftClick;

	private OnLeftButtonClickListener mOnLeftButtonClickListener;
	private OnRightTextClickListener mOnRightTextClickListener;

	public static interface OnLeftButtonClickListener {
		void onClick(View v);
	}

	public static interface OnRightTextClickListener {
		void onClick(View v);
	}

	public SignButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.person_title_buttontitle, this);

		leftbutton = (ImageView) findViewById(R.id.imagebtn_leftbtn);
		leftClick = (RelativeLayout) findViewById(R.id.imagebtn_leftbtn_click);
		righttext = (TextView) findViewById(R.id.righttext);
		title = (TextView) findViewById(R.id.title);

	}

	/**
	 * Sets the drawable as the image source, while setLeftButtonPressed sets the background behind
	 * it. Both the image and its click area are made visible.
	 */
	public void SetLeftButton(int res,
			OnLeftButtonClickListener mOnLeftButtonClickListener) {
		leftbutton.setImageResource(res);
		leftbutton.setVisibility(View.VISIBLE);
		leftClick.setVisibility(VISIBLE);

		this.mOnLeftButtonClickListener = mOnLeftButtonClickListener;
	}

	public void SetRightText(String str,
			OnRightTextClickListener mOnRightTextClickListener) {
		righttext.setText(str);
		righttext.setVisibility(View.VISIBLE);
		this.mOnRightTextClickListener = mOnRightTextClickListener;
	}

	public void SetTitleText(String text) {
		title.setText(text);
	}

	public TextView getRighttext() {
		return righttext;
	}

	public void setLeftButtonPressed(int res) {
		leftbutton.setBackgroundResource(res);
	}

	/**
	 * Swaps in another TextView and shows it, so later SetRightText calls and getRighttext act on
	 * that view.
	 */
	public void setRighttext2(TextView righttext2,
			OnRightTextClickListener rl) {
		righttext = righttext2;
		righttext.setVisibility(View.VISIBLE);
		mOnRightTextClickListener = rl;
	}
}
