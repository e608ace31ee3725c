/*
 * Fills a grey anti-aliased circle centred in the view with a radius of half the width; a new
 * Paint is made on every draw.
 */
package com.android.telvara.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class DrawCircleView extends View{

	public DrawCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(Color.GRAY); // 使画笔为灰色
		 
		float x = (float) (getWidth() / 2.0); // 图的x坐标.
		float y = (float) (getHeight() / 2.0); // 画图的y坐标.
					 
		paint.setAntiAlias(true); // 抗锯齿
					 
		// The radius is x, half the width, so a 200×100 view draws a radius-100 circle at (100,
		// 50) and its top and bottom are cut off.
		canvas.drawCircle(x, y, x, paint); // 画图(x坐标,y坐标,半径,画笔).
		 
		super.onDraw(canvas);
	}
}
