/*
 * A title bar view that inflates a layout into itself and shows a title, an optional left image
 * button and an optional right text button. The constructor makes this widget the click listener
 * of the left click area and the right text, so each tap on either one reaches onClick, which
 * dispatches by view id to whichever listener a setter last stored. The many overloads wrap a
 * View.OnClickListener or a no-argument callback into the two listener interfaces and then end in
 * SetLeftButton or SetRightText. A spinner and a bottom line are created lazily on first use and
 * added on top of the inflated content.
 */
package com.android.telvara.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.telvara.R;

public class MyCustomButtonTitleWidget extends FrameLayout implements
		View.OnClickListener {

	ImageView leftbutton;

	private TextView title;
	private TextView righttext;
	private RelativeLayout leftClick;
    private LinearLayout custom_title;
	private OnLeftButtonClickListener mOnLeftButtonClickListener;
	private OnRightTextClickListener mOnRightTextClickListener;

	public  interface OnLeftButtonClickListener {
		void onClick(View v);
	}

	/**
	 * Both methods have defaults, so an implementation overrides either one. The widget calls
	 * onClick(View), which by default forwards to onClick(), so an implementation that overrides
	 * only onClick() still gets taps. With no abstract method, it cannot be written as a lambda.
	 */
	public interface OnRightTextClickListener {
		default void onClick(View v) {
			onClick();
		}

		default void onClick() {
		}
	}

	public MyCustomButtonTitleWidget(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.person_title_buttontitle, this);


		// getChildAt(0) is the first view the inflation added to this frame, because the spinner
		// and the line are only added later.
		custom_title=(LinearLayout)getChildAt(0).findViewById(R.id.custom_title);

		leftbutton = (ImageView) findViewById(R.id.imagebtn_leftbtn);

		leftClick = (RelativeLayout) findViewById(R.id.imagebtn_leftbtn_click);
		righttext = (TextView) findViewById(R.id.righttext);
		title = (TextView) findViewById(R.id.title);
		// Only these two views are wired to onClick, and its switch matches exactly their ids.
		leftClick.setOnClickListener(this);
		righttext.setOnClickListener(this);

	}

	/**
	 * The listener is only stored, not attached; onClick calls it when the imagebtn_leftbtn_click
	 * area is tapped. Passing null leaves the button visible, but then taps on it do nothing.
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

	public void setLeftButton(int res, View.OnClickListener l) {
		SetLeftButton(res, l);
	}

	/**
	 * When the argument's static type is View.OnClickListener, setLeftButton and the other
	 * forwarding methods resolve to this overload, which wraps the listener so that onClick can
	 * call it through OnLeftButtonClickListener.
	 */
	public void SetLeftButton(int res, final View.OnClickListener l) {
		SetLeftButton(res, new OnLeftButtonClickListener() {
			@Override
			public void onClick(View v) {
				l.onClick(v);
			}
		});
	}

	public void SetRightText(String str, final View.OnClickListener l) {
		SetRightText(str, new OnRightTextClickListener() {
			@Override
			public void onClick(View v) {
				l.onClick(v);
			}
		});
	}

	public void setTitle(String text) {
		SetTitleText(text);
	}

	/** A string resource becomes the right text; a drawable the left button. */
	public void setButton(int res, View.OnClickListener l) {
		// getResourceTypeName throws Resources.NotFoundException for an id that names no resource.
		// Any type other than string, such as mipmap, goes to the left button as an image.
		if ("string".equals(getResources().getResourceTypeName(res))) {
			SetRightText(getContext().getString(res), l);
			return;
		}
		SetLeftButton(res, l);
	}

	public void addImageButton(int res, View.OnClickListener l) {
		SetLeftButton(res, l);
	}

	public void addTextButton(String text, View.OnClickListener l) {
		SetRightText(text, l);
	}

	public void setRightButton(String text, View.OnClickListener l) {
		SetRightText(text, l);
	}

	public View getRightButton() {
		return righttext;
	}

	public void setBackgroundRes(int res) {
		setBackGroundCol(res);
	}

	private android.widget.ProgressBar progress;

	/** A small spinner at the right of the title while something loads. */
	public void showProgress() {
		// The spinner is created once and reused. Because it is added after the inflated content,
		// it draws over that content at the right edge, centered vertically.
		if (progress == null) {
			progress = new android.widget.ProgressBar(getContext());
			addView(progress, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					android.view.Gravity.RIGHT | android.view.Gravity.CENTER_VERTICAL));
		}
		progress.setVisibility(View.VISIBLE);
	}

	public void hideProgress() {
		// Before the first showProgress call there is no spinner, so this does nothing.
		if (progress != null) {
			progress.setVisibility(View.GONE);
		}
	}

	public void setTitle(int resId) {
		SetTitleText(getContext().getString(resId));
	}

	/** A button on the left of the title (the back button of the settings screens). */
	public void addButton(int res, View.OnClickListener l) {
		SetLeftButton(res, l);
	}

	public void SetTitleText(String text) {
		title.setText(text);
	}

	public void setLeftIcon(int res, View.OnClickListener l) {
		SetLeftButton(res, l);
	}

	public void setRightTextRes(int resId, View.OnClickListener l) {
		SetRightText(getContext().getString(resId), l);
	}

	/** A disabled right text is greyed out and ignores taps. */
	public void setRightTextClickable(boolean clickable) {
		righttext.setEnabled(clickable);
		righttext.setClickable(clickable);
	}

	public TextView getRighttext(){
		return righttext;
	}

	@Override
	public void onClick(View v) {
		// Unknown ids and unset listeners are ignored, so a tap that comes before any setter runs
		// does nothing.
		switch (v.getId()) {
		case R.id.imagebtn_leftbtn_click:
			if (mOnLeftButtonClickListener != null)
				mOnLeftButtonClickListener.onClick(v);
			break;
		case R.id.righttext:
			if (mOnRightTextClickListener != null) {
				mOnRightTextClickListener.onClick(v);
			}
			break;
		default:
			break;
		}

	}
	/** A title button's tap, without the view (the vote and news screens' form). */
	public interface OnButtonClickListener {
		void onClick();
	}

	public void setLeftButton(int res, final OnButtonClickListener l) {
		SetLeftButton(res, new OnLeftButtonClickListener() {
			@Override
			public void onClick(View v) {
				l.onClick();
			}
		});
	}

	public void setRightButton(String text, final OnButtonClickListener l) {
		SetRightText(text, new OnRightTextClickListener() {
			@Override
			public void onClick(View v) {
				l.onClick();
			}
		});
	}

	/** index 0 is the left button, any other the right text; a disabled one ignores taps. */
	public void setCustomButtonEnable(int index, boolean enable) {
		// Any index other than 0, including a negative one, addresses the right text.
		if (index == 0) {
			leftClick.setEnabled(enable);
			leftClick.setClickable(enable);
		} else {
			setRightTextClickable(enable);
		}
	}

	public void showLoading() {
		showProgress();
	}

	private View line;

	/** The thin line under the title; visibility is View.VISIBLE, INVISIBLE or GONE. */
	public void setLineVisible(int visibility) {
		// On the first call, a view one pixel high and as wide as the frame is pinned to the
		// bottom. Later calls only change its visibility.
		if (line == null) {
			line = new View(getContext());
			line.setBackgroundColor(0x1F000000);
			addView(line, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1, android.view.Gravity.BOTTOM));
		}
		line.setVisibility(visibility);
	}

	/**
	 * The background goes on the inner custom_title layout, not on this frame, and
	 * setBackgroundRes forwards here.
	 */
	public void setBackGroundCol(int res){
		custom_title.setBackgroundResource(res);

	}
	/**
	 * Sets the background of the image view, so the image set by SetLeftButton stays drawn on top
	 * of it.
	 */
	public void setLeftButtonPressed(int res){
		leftbutton.setBackgroundResource(res);
	}

	public void setRightVisible(int res){
		righttext.setVisibility(res);
	}

	/**
	 * Replaces the view that later right-text calls and getters act on, and stores rl. The given
	 * view is not registered with this widget here, and onClick still calls rl for taps on any
	 * view with the righttext id that has this widget as its listener.
	 */
	public void setRighttext2( TextView righttext2,OnRightTextClickListener rl){
		righttext=righttext2;
		righttext.setVisibility(View.VISIBLE);
		mOnRightTextClickListener=rl;
	}
	}
