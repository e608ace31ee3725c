/*
 * A search-style title bar. It inflates its own layout into itself and looks up a left image, two
 * right image buttons, a search field and a background image. It then makes itself the click
 * listener for the first four of these. Each click comes back through onClick, which picks a
 * caller-supplied listener by view id. Every listener is optional and has its own setter, so none
 * has to be set before the others. After the lookups, initView passes control to the parent's init
 * so the shared title parts are set up as well.
 */
package com.talsavan.telvara.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talsavan.telvara.R;
import com.telvara.tatalib.util.ImageLoader;

public class MyCustomTitleSearchWidget extends MyCustomTitleWidget implements View.OnClickListener{
	private Context context;
	private View rightPart;
	private ImageView leftImage;
	private ImageButton rightButton1;
	private ImageButton rightButton2;
	private MyCustomTitleWidget.LeftClickListener leftClickListener;
	private MyCustomTitleWidget.RightClickListener rightButton1Listener;
	private MyCustomTitleWidget.RightClickListener rightButton2Listener;
	private View.OnClickListener searchClickListener;
	private EditText searchEditText;
	private RelativeLayout leftClickArea;
	public MyCustomTitleSearchWidget(Context context, AttributeSet attrs) {
		// Passes a defStyle of 0 to the three-argument constructor.
		this(context, attrs,0);
	}

	public MyCustomTitleSearchWidget(final Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView(context,attrs);
	}

	private ImageView backgroundImage;
	private RelativeLayout titleBar;
	
	public void initView(final Context context,AttributeSet attrs) {
		this.context = context;
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.custom_title_search_widget, this);

		leftImage = (ImageView)findViewById(R.id.search_left_button);
		rightButton1 = (ImageButton)findViewById(R.id.search_right_button1);
		rightButton2 = (ImageButton)findViewById(R.id.search_right_button2);

		this.searchEditText = (EditText)findViewById(R.id.title_search);
		ProgressBar progressBar = (ProgressBar)findViewById(R.id.search_title_pb);
		leftClickArea = (RelativeLayout)findViewById(R.id.search_left_Click);
		
		rightPart = findViewById(R.id.search_right_part);
		
		titleBar = (RelativeLayout)findViewById(R.id.customsearch_title);
		
		View titleline = findViewById(R.id.search_title_line_ctw);
		
		// Clicks on these four views all arrive in onClick below, which tells them apart by view
		// id.
		leftImage.setOnClickListener(this);
		rightButton1.setOnClickListener(this);
		rightButton2.setOnClickListener(this);
		searchEditText.setOnClickListener(this);
		backgroundImage = (ImageView)this.findViewById(R.id.iv_cus_searchtitle_bg);
		
		// The progress bar and divider line are looked up here and passed, with attrs, to
		// init, which sets up the shared title parts.
		init(context, attrs,progressBar,titleline);
	}
	
	public String getSearchText(){
		// Returns null only when the search field was not found in the layout; otherwise it
		// returns the current text, which may be empty.
		if(searchEditText != null)
			return searchEditText.getText().toString();
		else 
			return null;
	}
	
	@Override
	public View getTitleBarBackView() {
		// Returns the bar found as customsearch_title rather than whatever the parent would
		// return.
		return titleBar;
	}
	public String getTitleText(){
		// titleText is a field of MyCustomTitleWidget; this class never assigns it.
		return titleText.getText().toString();
	}
	
	@Override
	@Instrumented
	public void onClick(View v) {
		// Every click is reported to the GrowingIO agent first, including clicks that have no
		// listener set.
		VdsAgent.onClick(this, v);
		// A missing listener skips the call, and any other id falls through to default, so a click
		// never fails here.
		switch (v.getId()) {
		case R.id.search_left_button:
			if (leftClickListener != null) 
				leftClickListener.onClick(v);
			break;
		case R.id.title_search:
			if (searchClickListener != null)
				searchClickListener.onClick(v);
			break;
		case R.id.search_right_button1:
			if (rightButton1Listener != null)
				rightButton1Listener.onClick(v);
			break;
		case R.id.search_right_button2:
			if (rightButton2Listener != null)
				rightButton2Listener.onClick(v);
			break;

		default:
			break;
		}
	}

	public void setBlurImage(String actualUrl){
		// Does nothing when the background view is absent; otherwise it hands the URL and this
		// widget's stored context to ImageLoader.
		if(backgroundImage!=null)
			ImageLoader.loadImage(context,actualUrl, backgroundImage,-1, 3);
	}
	
	
	public void setLeftButtonPressed(int id){
		// The argument is a drawable resource id, and it replaces the left image's current
		// background.
		leftImage.setBackgroundResource(id);
	}
	
	public void setRightClickVisible(int visibility){
		// Takes View.VISIBLE, INVISIBLE or GONE and applies it to the whole view found as
		// search_right_part.
		rightPart.setVisibility(visibility);
	}
	
	public void setSearchClickListener(View.OnClickListener listener) {
		this.searchClickListener = listener;
	}

	public void setLeftClickListener(MyCustomTitleWidget.LeftClickListener listener) {
		this.leftClickListener = listener;
	}

	public void setRightButton1Listener(MyCustomTitleWidget.RightClickListener listener) {
		this.rightButton1Listener = listener;
	}

	public void setRightButton2Listener(MyCustomTitleWidget.RightClickListener listener) {
		this.rightButton2Listener = listener;
	}
	
	public void setTitleAlpha(float alpha){
		// Only the title text fades; alpha runs from 0 (transparent) to 1 (opaque).
		titleText.setAlpha(alpha);
	}
	
	public void setTitleBacground(int background){
		titleText.setBackgroundResource(background);
	}
	
	public void setTitleImageBitmap(Bitmap bitmap){
		if(backgroundImage!=null)
			backgroundImage.setImageBitmap(bitmap);
	}
	
}
