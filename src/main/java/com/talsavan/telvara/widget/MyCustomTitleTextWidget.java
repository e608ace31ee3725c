/*
 * Title bar with an image left button, two text buttons on the right, a title with an optional
 * subtitle, a background image and a progress line. initView inflates the layout, assigns the
 * inherited titleText and subtitleText, caches the enabled and disabled colors for the right text,
 * and then calls MyCustomTitleWidget.init. The widget listens for its own clicks and forwards each
 * one to the stored left or right listener. setTitleProgress switches between the divider line and
 * a progress line whose width follows the screen width.
 */
package com.talsavan.telvara.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.AppHelper;
import com.telvara.tatalib.MediaConstants;
import com.telvara.tatalib.util.DimenUtil;
import com.telvara.tatalib.util.ImageLoader;
import com.telvara.tatalib.util.EmptyChecks;

public class MyCustomTitleTextWidget extends MyCustomTitleWidget implements View.OnClickListener {

	/**
	 * Listeners are null until set, and taps on buttons without a listener are ignored.
	 */
	private LeftClickListener leftClickListener;
	private RightClickListener rightClickListener;
	private RightClickListener rightClickListener2;
	private  ImageView leftButton;
	private  TextView rightButton;
	private  TextView rightButton2;
	private RelativeLayout leftClickLayout;
	private RelativeLayout rightPartLayout;
	private ImageView bgImage;
	private Context context;
	private LinearLayout customTitleLayout;
	private View progressLine;
	/**
	 * Both colors are resolved once in initView and reused each time clickability changes.
	 */
	private int rightTextColor;
	private int rightTextDisabledColor;
	
	public MyCustomTitleTextWidget(Context context) {
		this(context, null);
	}

	public MyCustomTitleTextWidget(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyCustomTitleTextWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}
	
	/**
	 * titleText and subtitleText must be assigned before init, because init writes the XML title
	 * into titleText.
	 */
	public void initView(Context context, AttributeSet attrs){
		this.context = context;
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
	    layoutInflater.inflate(R.layout.custom_title_title_widget, this);  
	    this.customTitleLayout = (LinearLayout) findViewById(R.id.custom_title);
	    this.leftClickLayout = (RelativeLayout) findViewById(R.id.left_Click);
	    this.leftButton = (ImageView) findViewById(R.id.left_button);
	    this.rightPartLayout = (RelativeLayout) findViewById(R.id.right_part);
	    this.rightButton = (TextView) findViewById(R.id.right_button); 
	    this.rightButton2 = (TextView) findViewById(R.id.right_button2); 
	    this.titleText = (TextView) findViewById(R.id.title_text); 
	    this.subtitleText = (TextView) findViewById(R.id.subtitle);
	    ProgressBar progressBar = (ProgressBar) findViewById(R.id.title_pb);
	    this.bgImage = (ImageView) findViewById(R.id.iv_cus_button_title_bg);
	    this.progressLine = findViewById(R.id.progress_line);
	    View titleLine = findViewById(R.id.title_line);
	    leftClickLayout.setOnClickListener(this);
	    rightButton.setOnClickListener(this);
	    rightButton2.setOnClickListener(this);
	    this.rightTextColor = context.getResources().getColor(R.color.tataplus_blue);
	    this.rightTextDisabledColor = context.getResources().getColor(R.color.title_btn_disable_color);
	    init(context,attrs,progressBar,titleLine);
	}

	/**
	 * Fades only the background image, not the buttons or the title.
	 */
	public void setBackgroundAlpha(float alpha) {
		bgImage.setAlpha(alpha);
	}

	/**
	 * Unlike the image-button variant, this sets the image, so a background set by
	 * setLeftButtonPressed stays underneath it.
	 */
	public void setLeftButton(int resId,LeftClickListener listener) {
		leftButton.setImageResource(resId);
		leftClickLayout.setVisibility(View.VISIBLE);
		leftClickListener = listener;
	}

	public void setLeftButtonPressed(int resId) {
		leftButton.setBackgroundResource(resId);
	}
	
	/**
	 * Both right buttons share rightPartLayout, so setting either one makes the whole right part
	 * visible.
	 */
	public void setRightButton(String txt,RightClickListener listener) {
		rightButton.setText(txt);
		rightPartLayout.setVisibility(View.VISIBLE);
		rightClickListener = listener;
	} 
	/**
	 * A fontcolor of -1 keeps the current text color; any other value is applied as a color int.
	 */
	public void setRightButton(String txt,int fontcolor,RightClickListener listener) {
		rightButton.setText(txt);
		rightPartLayout.setVisibility(View.VISIBLE);
		if (fontcolor!=-1) rightButton.setTextColor(fontcolor);
		rightClickListener = listener;
	} 

	/**
	 * The string resource is resolved first and then handled as plain text, so the text color does
	 * not change.
	 */
	public void setRightButton(int resid, RightClickListener listener) {
		String rightButtonString = getResources().getString(resid);
		setRightButton(rightButtonString, listener);
	}
	public void setRightText(String txt) {
		rightButton.setText(txt);
	} 
	public void setRightText(int resid) {
		rightButton.setText(resid);
	} 
	
	/**
	 * Clickability and color change together: enabled uses tataplus_blue and disabled uses
	 * title_btn_disable_color.
	 */
	public void setRightTextClickable(boolean b) {
		rightButton.setClickable(b);
		if (b) {
			rightButton.setTextColor(rightTextColor);
		} else {
			rightButton.setTextColor(rightTextDisabledColor);
		}
	} 
	
	/**
	 * Like setRightButton, but for the second text button; it also makes the shared right part
	 * visible.
	 */
	public void setRightButton2(String txt,RightClickListener listener) {
		rightButton2.setText(txt);
		rightPartLayout.setVisibility(View.VISIBLE);
		rightClickListener2 = listener;
	}

	public void setRightText2(String txt) {
		rightButton2.setText(txt);
	}
	
	public void setRightText2(int resid) {
		rightButton2.setText(resid);
	} 
	
	/**
	 * Applies the same enabled and disabled color rule as the first right button.
	 */
	public void setRightText2Clickable(boolean b) {
		rightButton2.setClickable(b);
		if (b) {
			rightButton2.setTextColor(rightTextColor);
		} else {
			rightButton2.setTextColor(rightTextDisabledColor);
		}
	} 

	/**
	 * Loading is skipped when the layout has no background image view;
	 * MediaConstants.defaultPictureRes is passed as the placeholder.
	 */
	public void setBlurImage(String url) {
		if (bgImage != null) {
			ImageLoader.loadUrlByStyle(context, url, bgImage, MediaConstants.defaultPictureRes, 3);
		}
	}
	
	public void setImageBitmap(Bitmap bitmap) {
		if (bgImage != null) {
			bgImage.setImageBitmap(bitmap);
		}
	}
	
	/**
	 * Expects a color resource id, which is resolved to a color int before it is applied.
	 */
	public void setImageBackground(int colorId) {
		if (bgImage != null) {
			bgImage.setBackgroundColor(getResources().getColor(colorId));
		}
	}
	
	public ImageView getImageView() {
		return bgImage;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both ids route to the left listener.
		case R.id.left_Click:
		case R.id.left_button:
			if (leftClickListener!=null) {
				leftClickListener.onClick(v);
			}
			break;
		case R.id.right_button:
			if (rightClickListener!=null) {
				rightClickListener.onClick(v);
			}
			break;
		case R.id.right_button2:
			if (rightClickListener2!=null) {
				rightClickListener2.onClick(v);
			}
			break;
		}
	}
	
	public TextView getRighttext(){
		return rightButton;
	}
	
	public String getRighttextStr(){
		return rightButton.getText().toString();
	}
	
	public TextView getRighttext2(){
		return rightButton2;
	}
	
	public String getRighttext2Str(){
		return rightButton2.getText().toString();
	}
	
	/**
	 * A non-empty subtitle is shown and the title shrinks to the topbar_title_with_subtitle size.
	 * An empty one is cleared and hidden, and the title returns to topbar_title. The px-to-sp
	 * conversion is needed because setTextSize(float) takes sp.
	 */
	public void setSubtitle(String subtitle) {
		if (EmptyChecks.isNotEmpty(subtitle)) {
			subtitleText.setText(subtitle);
			subtitleText.setVisibility(View.VISIBLE);
			titleText.setTextSize(DimenUtil.pxToSp(context, DimenUtil.getDimenPx(context, R.dimen.topbar_title_with_subtitle)));
		} else {
			subtitleText.setText("");
			subtitleText.setVisibility(View.GONE);
			titleText.setTextSize(DimenUtil.pxToSp(context, DimenUtil.getDimenPx(context, R.dimen.topbar_title)));
		}
	}

	@Override
	public View getTitleBarBackView() {
		return customTitleLayout;
	}
	
	/**
	 * Hides only the icon; the visibility of leftClickLayout is left as it is.
	 */
	public void setLeftPartVisble(boolean isVisble) {
		leftButton.setVisibility(isVisble ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Only the first text view changes; rightPartLayout keeps its visibility.
	 */
	public void setRightPartVisble(boolean isVisble) {
		rightButton.setVisibility(isVisble ? View.VISIBLE : View.GONE);
	}
	public void setRightPart2Visble(boolean isVisble) {
		rightButton2.setVisibility(isVisble ? View.VISIBLE : View.GONE);
	}
	
	public RelativeLayout getRightPart() {
		return rightPartLayout;
	}

	/**
	 * A negative value shows the divider and hides the progress line. Zero or more hides the
	 * divider and sets the progress line's width to screenWidth × progress/100, truncated; with a
	 * 1080px screen, 45 gives 486px. Values above 100 are not clamped.
	 */
	public void setTitleProgress(int progress) {
		if (progress < 0) {
			setLineVisible(View.VISIBLE);
			progressLine.setVisibility(View.GONE);
		} else {
			setLineVisible(View.GONE);
			progressLine.setVisibility(View.VISIBLE);
			float fraction = progress / 100f;
			int screenWidth = AppHelper.getScreenWidth();
			ViewGroup.LayoutParams layoutParams = progressLine.getLayoutParams();
			layoutParams.width = (int) (screenWidth * fraction);
            progressLine.setLayoutParams(layoutParams);
		}
	}

}
