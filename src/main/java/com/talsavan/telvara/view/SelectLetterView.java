/*
 * Draws an index bar of 27 labels, A to Z and #, in equal-height slots down the view, and reports
 * which label the finger is over. onDraw recomputes the slot height that onTouchEvent uses to map
 * Y to an index. The listener hears a letter only when it differs from the last one reported, and
 * hears a release when the finger lifts.
 */
package com.talsavan.telvara.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talsavan.telvara.R;

public class SelectLetterView extends View{

	public String[]letters ={"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z","#"};

	private Paint paint;
	private int textSize;
	private LetterChangeListener letterChangeListener;
	private String currentLetter;
	private int letterHeight;

	public SelectLetterView(Context context) {
		super(context);
		initPaint();
	}

	public SelectLetterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public SelectLetterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	private void initPaint(){
		textSize = (int) getResources().getDimension(R.dimen.sex_symbol_size);
		int color = getResources().getColor(R.color.tataplus_blue);
		paint = new Paint();
		paint.setAntiAlias(true);
		// STROKE style draws the letters as outlines.
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(color);
		paint.setTextSize(textSize);
	}

	public void setOnLetterChangeListener(LetterChangeListener letterChangeListener){
		this.letterChangeListener = letterChangeListener;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction()){
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_DOWN:
			float y = event.getY();
			// A 540 px tall view gives letterHeight 20, so y 65 maps to index 3, "D". Y above the
			// view turns negative and clamps to 0, and Y below it clamps to "#". Before the first
			// draw, letterHeight is 0 and the float division gives infinity (NaN at y 0), which
			// the cast and the clamps turn into the last or the first entry.
			int index = (int) (y/letterHeight);
			if(index >= letters.length)
				index = letters.length - 1;
			if(index <=0)
				index = 0;
			// Further moves within the same slot do not fire the listener again.
			if(!letters[index].equals(currentLetter)){
				currentLetter = letters[index];
				if(letterChangeListener != null){
					letterChangeListener.onLetterChanged(currentLetter);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// Clearing the letter means the next press reports its letter, even if it is the same
			// one.
			currentLetter = null;
			if(letterChangeListener != null){
				letterChangeListener.onLetterReleased();
			}
			break;
		}
		// Returning true keeps the MOVE and UP events coming after a DOWN.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Integer division leaves any remainder of the height unused at the bottom.
		letterHeight = getHeight() / letters.length;
		for (int i = 0; i < letters.length; i++) {
			float letterWidth = paint.measureText(letters[i]);
			// 定义文字所在区域的中心点
			float xPos = getWidth() / 2 - letterWidth / 2;
			// The baseline sits at the bottom of each slot, so letter i is drawn inside slot i.
			float yPos = letterHeight * (i+1);
			canvas.drawText(letters[i], xPos, yPos, paint);
		}
	}

	public interface LetterChangeListener{
		void onLetterChanged(String letter);
		void onLetterReleased();
	}
}
