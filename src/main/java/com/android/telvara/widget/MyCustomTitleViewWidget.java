/*
 * A title bar view that inflates custom_title into itself, with a title, a left image behind a
 * click area and a right button. The constructor makes this widget the click listener of the left
 * click area and of the right button, and onClick dispatches by view id to the stored listeners.
 * Most overloads wrap a View.OnClickListener and end in SetLeftButton or SetRightButton. addButton
 * and its aliases choose a side by whether a left listener is already stored.
 */
package com.android.telvara.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.telvara.R;

public class MyCustomTitleViewWidget extends FrameLayout implements
		View.OnClickListener {

	ImageView leftbutton;
	private Button rightbutton;
	private TextView title;
	private RelativeLayout leftClick;

	private OnLeftButtonClickListener mOnLeftButtonClickListener;
	private OnRightButtonClickListener mOnRightButtonClickListener;

	public static interface OnLeftButtonClickListener {
		void onClick(View v);
	}

	public static interface OnRightButtonClickListener {
		void onClick(View v);
	}

	public MyCustomTitleViewWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.custom_title, this);
		
		// These views are looked up by their ids in custom_title.
		leftbutton = (ImageView) findViewById(R.id.btn_leftbtn);
		rightbutton = (Button) findViewById(R.id.btn_rightbtn);
		title = (TextView) findViewById(R.id.title_text);
		
		leftClick = (RelativeLayout) findViewById(R.id.title_left_click);
		leftClick.setOnClickListener(this);
		rightbutton.setOnClickListener(this);
		
	}
	/**
	 * The drawable becomes the view's background, not its image source. The listener is only
	 * stored, and onClick calls it when title_left_click is tapped.
	 */
	public void SetLeftButton(int res, OnLeftButtonClickListener l) {
		leftbutton.setBackgroundResource(res);
		leftbutton.setVisibility(View.VISIBLE);
		leftClick.setVisibility(VISIBLE);
		mOnLeftButtonClickListener = l;
	}
	/**
	 * Unlike the left side, the button itself is the click target, so there is no separate click
	 * area to show.
	 */
	public void SetRightButton(int res,
			OnRightButtonClickListener mOnRightButtonClickListener) {
		rightbutton.setBackgroundResource(res);
		rightbutton.setVisibility(View.VISIBLE);
		this.mOnRightButtonClickListener = mOnRightButtonClickListener;
	}
	public void SetTitleBacground(int res) {
		title.setBackgroundResource(res);
	}
	public void setTitle(String text) {
		SetTitleText(text);
	}

	public void setLeftButton(int res, final View.OnClickListener l) {
		SetLeftButton(res, new OnLeftButtonClickListener() {
			@Override
			public void onClick(View v) {
				l.onClick(v);
			}
		});
	}

	public void setTitle(int resId) {
		SetTitleText(getContext().getString(resId));
	}

	public void setBackButton(int res, View.OnClickListener l) {
		setLeftButton(res, l);
	}

	private android.widget.ProgressBar progress;

	/** A small spinner at the right of the title while something loads. */
	public void showProgress() {
		// The spinner is created once and reused. Because it is added after the inflated content,
		// it draws over that content at the right edge.
		if (progress == null) {
			progress = new android.widget.ProgressBar(getContext());
			addView(progress, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					android.view.Gravity.RIGHT | android.view.Gravity.CENTER_VERTICAL));
		}
		progress.setVisibility(View.VISIBLE);
	}

	public void hideProgress() {
		if (progress != null) {
			progress.setVisibility(View.GONE);
		}
	}

	public void SetTitleText(String text) {
		title.setText(text);
	}
	@Override
	public void onClick(View v) {
		// Taps with an unknown id, or taps before the matching listener is set, are ignored.
		switch (v.getId()) {
		case R.id.title_left_click:
			if (mOnLeftButtonClickListener != null)
				mOnLeftButtonClickListener.onClick(v);
			break;
		case R.id.btn_rightbtn:
			if (mOnRightButtonClickListener != null) {
				mOnRightButtonClickListener.onClick(v);
			}
			break;
		default:
			break;
		}
		
	}
	/** The first button added goes on the left (back), a later one on the right (share, more). */
	public void addButton(int res, final View.OnClickListener l) {
		// The choice rests only on whether a left listener is stored, and setLeftButton always
		// stores a non-null wrapper. So after addButton(back, a), addButton(share, b) and
		// addButton(more, c), the first call fills the left, the second the right, and the third
		// replaces the right button's drawable and listener.
		if (mOnLeftButtonClickListener == null) {
			setLeftButton(res, l);
		} else {
			SetRightButton(res, new OnRightButtonClickListener() {
				@Override
				public void onClick(View v) {
					l.onClick(v);
				}
			});
		}
	}

	public void setLeftButtonPressed(int res){
		leftbutton.setBackgroundResource(res);
	}

	/** A right-button listener that is also a plain click listener. */
	public static interface OnRightClickListener extends View.OnClickListener {
	}

	public void setRightButton(int res, final View.OnClickListener l) {
		SetRightButton(res, new OnRightButtonClickListener() {
			@Override
			public void onClick(View v) {
				l.onClick(v);
			}
		});
	}

	public void setRightClickVisible(int visibility) {
		rightbutton.setVisibility(visibility);
	}

	public void showLoading() {
		showProgress();
	}

	public void hideLoading() {
		hideProgress();
	}

	public void startLoading() {
		showProgress();
	}

	public void stopLoading() {
		hideProgress();
	}

	public void setTitleButton(int res, View.OnClickListener l) {
		addButton(res, l);
	}

	public void addImageButton(int res, View.OnClickListener l) {
		addButton(res, l);
	}

	public void addIconButton(int res, View.OnClickListener l) {
		addButton(res, l);
	}

	public void setLeftIcon(int res, View.OnClickListener l) {
		setLeftButton(res, l);
	}

	public void setTitleText(String text) {
		SetTitleText(text);
	}

	public String getTitleText() {
		// toString turns the shown, possibly styled, text into plain characters.
		return title.getText().toString();
	}

	public void setBagckgrounCol(int colorRes) {
		// Resolves the color resource to a color value and paints this whole frame, while
		// SetTitleBacground sets only the title view's background.
		setBackgroundColor(getResources().getColor(colorRes));
	}
}
