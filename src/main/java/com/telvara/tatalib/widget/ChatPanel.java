/*
 * Builds a chat header panel by inflating a fixed layout into this RelativeLayout and keeping
 * references to its title image, title text and arrow views. Both constructors store the context
 * and then run the same setup.
 */
package com.telvara.tatalib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvara.tatalib.R;

public class ChatPanel extends RelativeLayout{
	private ImageView titleImageView;
	private TextView titleTextView;
	private ImageView arrowButton;
	
    private LayoutInflater inflater;
    private Context context;
    
	
    private int lastState = -1;
	
	public ChatPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The context must be stored before initViews, because inflation reads it.
		this.context = context;
		initViews();
	}

	public ChatPanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}
	
	private void initViews(){
		inflater = LayoutInflater.from(context);
		// Passing this as the root attaches the inflated children directly, so findViewById below
		// can locate them.
		inflater.inflate(R.layout.widget_chat_panel_view, this);
		titleImageView = (ImageView) findViewById(R.id.chat_title_imageview);
		titleTextView = (TextView) findViewById(R.id.chat_title_textview);
		arrowButton = (ImageView) findViewById(R.id.chat_title_view_btn);
		
		// The arrow starts out visible, showing the up image.
		arrowButton.setImageResource(R.drawable.chat_arrow_up);
		arrowButton.setVisibility(VISIBLE);
	}
}
