/*
 * Title bar with an image left button, up to two image right buttons, a title with an optional
 * subtitle, and a background image. It builds on MyCustomTitleWidget: initView inflates the
 * layout, finds the views, assigns the inherited titleText and subtitleText, and only then calls
 * init. That order matters because init writes the XML title into titleText. The widget is its own
 * click listener and forwards each tap to the listener stored for that button.
 */
package com.talsavan.telvara.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsavan.telvara.R;
import com.telvara.tatalib.util.DimenUtil;
import com.telvara.tatalib.util.ImageLoader;
import com.telvara.tatalib.util.EmptyChecks;

public class MyCustomTitleImgBtnWidget extends MyCustomTitleWidget implements View.OnClickListener {

	/**
	 * Listeners stay null until their setters run, and a tap with no listener does nothing.
	 */
	private LeftClickListener leftClickListener;
	private RightClickListener rightClickListener1;
	private RightClickListener rightClickListener2;
	private  ImageView leftButton;
	private  ImageButton rightButton1;
	private  ImageButton rightButton2;
	private View rightPart;
	private RelativeLayout leftClickLayout;
	private ImageView titleBgImage;
	private Context context;
	private RelativeLayout titleBarBackLayout;
    private View titleLine2;
    private ImageView leftButtonHint;
    
	public MyCustomTitleImgBtnWidget(Context context) {
		this(context, null);
	}

	public MyCustomTitleImgBtnWidget(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The shorter constructors delegate here, so initView runs exactly once for each instance.
	 */
	public MyCustomTitleImgBtnWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}
	
	public void initView(Context context,AttributeSet attrs){
		this.context = context;
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
	    layoutInflater.inflate(R.layout.custom_title_img_btn_widget, this);  
	    this.leftButton = (ImageView) findViewById(R.id.left_button1);
	    this.rightButton1 = (ImageButton) findViewById(R.id.right_button1);
	    this.rightButton2 = (ImageButton) findViewById(R.id.right_button2);
	    // Inherited fields must be set before init runs, because init uses titleText.
	    this.titleText = (TextView) findViewById(R.id.title_text1); 
	    this.subtitleText = (TextView) findViewById(R.id.subtitle);
	    ProgressBar progressBar = (ProgressBar) findViewById(R.id.title_pb1);
	    this.leftClickLayout = (RelativeLayout) findViewById(R.id.left_Click1);
	    this.rightPart = findViewById(R.id.right_part1);
	    this.titleBarBackLayout = (RelativeLayout) findViewById(R.id.customtime_title);
        this.titleLine2 = findViewById(R.id.v_title_line_ctw);
	    leftClickLayout.setOnClickListener(this);
	    rightButton1.setOnClickListener(this);
	    rightButton2.setOnClickListener(this);
	    
	    this.titleBgImage = (ImageView) findViewById(R.id.iv_custitle_bg);
	    this.leftButtonHint = (ImageView) findViewById(R.id.left_button1_hint);
	    // Only here do the progress bar and divider reach the base class; showProgress and
	    // setLineVisible depend on this call.
	    init(context,attrs,progressBar,titleLine2);
	}

	
	/**
	 * The resource is applied as the view's background, not its image, and the hidden left area is
	 * made visible.
	 */
	public void setLeftButton(int resId,LeftClickListener listener) {
		leftButton.setBackgroundResource(resId);
		leftClickLayout.setVisibility(View.VISIBLE);
		leftClickListener = listener;
	}

	/**
	 * The first right button: its background and the listener for its taps; shows the right part.
	 */
	public void setRightButton(int resId, RightClickListener listener) {
		rightButton1.setBackgroundResource(resId);
		rightPart.setVisibility(View.VISIBLE);
		rightClickListener1 = listener;
	}

    public void setLeftButtonHint(boolean isVisible) {
        leftButtonHint.setVisibility(isVisible ? VISIBLE : GONE);
    }

	/**
	 * Replaces the same background that setLeftButton sets.
	 */
	public void setLeftButtonPressed(int resId) {
		leftButton.setBackgroundResource(resId);
	}
	
	public void setRightButtonPressed(int resId) {
		rightButton1.setBackgroundResource(resId);
	}
	
	/**
	 * Takes a View visibility constant such as VISIBLE or GONE.
	 */
	public void setRightClickVisible(int value) {
		rightPart.setVisibility(value);
	}

	
	public String getTitleText() {
		return titleText.getText().toString();
	}

	public void setTitleBacground(int resId) {
		titleText.setBackgroundResource(resId);
	}

	public void setTitleAlpha(float alpha) {
		titleText.setAlpha(alpha);
	}
	
	public void setTitleImageBitmap(Bitmap bitmap) {
		if(titleBgImage!=null){
			titleBgImage.setImageBitmap(bitmap);
		}
	}

	/**
	 * Loading is skipped when the layout has no background image view.
	 */
	public void setBlurImage(String url) {
		if (titleBgImage != null) {
			ImageLoader.loadUrlByStyle(context, url, titleBgImage, -1, 3);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both ids route to the left listener.
		case R.id.left_Click1:
		case R.id.left_button1:
			if (leftClickListener!=null) {
				leftClickListener.onClick(v);
			}
			break;
		case R.id.right_button1:
			if (rightClickListener1!=null) {
				rightClickListener1.onClick(v);
			}
			break;
		case R.id.right_button2:
			if (rightClickListener2!=null) {
				rightClickListener2.onClick(v);
			}
			break;
		}
	}
	
	/**
	 * With a non-empty subtitle, the subtitle is shown and the title shrinks to the
	 * topbar_title_with_subtitle size. Otherwise the subtitle is cleared and hidden, and the title
	 * goes back to topbar_title. The dimensions are converted from px to sp because
	 * setTextSize(float) takes sp.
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

	/**
	 * The base class applies its background setters to the layout returned here.
	 */
	@Override
	public View getTitleBarBackView() {
		return titleBarBackLayout;
	}


    public View getTitleLine() {
        return titleLine2;
    }
    
    public ImageButton getRightbutton(){
    	return rightButton1;
    }

	public View getRightPart() {
		return rightPart;
	}

	public ImageView getLeftbutton() {
		return leftButton;
	}
    
}
