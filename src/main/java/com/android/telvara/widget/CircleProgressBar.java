/*
 * Draws a square score ring: a light grey full circle, a colored arc from twelve o'clock sweeping
 * progress/maxProgress of the circle, a dot at the arc's end, a white inner disc, then the score
 * as text with two decimals, optionally with a scaled image above it. Setters only store values;
 * setProgressNotInUiThread is the one that also requests a redraw, so after setScore,
 * setMaxProgress, setCircleColor or setImg the caller must invalidate the view. Each draw pass
 * also forces the view's layout size square.
 */
package com.android.telvara.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.text.DecimalFormat;

@SuppressLint("DrawAllocation")
public class CircleProgressBar extends View {
	
	/**
	 * Divisor for the sweep and dot angle; zero would give a non-finite sweep.
	 */
	private float maxProgress = 5;						//最大得分值
		
	private float progress = 3;							//得分值
	
	private int progressStrokeWidth = 10;				//得分圆弧的宽度
	
	private int circleColor = Color.rgb(183, 225, 232); //得分颜色
	
	private Bitmap img;									//等级图片
	RectF oval = new RectF();   
	Paint paint = new Paint(); 

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	
	public float getMaxProgress() {
		return maxProgress;
	}

	/** 
	* @Title: onDraw 
	* @Description: 绘制得分环形图
	* @param @param canvas      画布
	* @return void    返回类型  
	* @throws 
	*/
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int viewWidth = this.getWidth();
		int viewHeight = this.getHeight();
		// Stroke is a ninth of the width, e.g. a 90 px wide view gets a 10 px ring.
		progressStrokeWidth = viewWidth / 9;
		// A non-square view shrinks its layout params to the smaller side; this pass already draws
		// at that square size while setLayoutParams asks for a new layout.
		if (viewWidth != viewHeight) {
			int height = Math.min(viewWidth, viewHeight);
			viewHeight = height;
			viewWidth = height;
			ViewGroup.LayoutParams params = this.getLayoutParams();
			params.height = height;
			params.width = height;
			this.setLayoutParams(params);
		}
		
		paint.setAntiAlias(true);
		paint.setColor(Color.rgb(230, 230, 230));
		//清除画布 后面哪个参数写什么都无所谓
		canvas.drawColor(Color.TRANSPARENT);
		
		//绘制最外层线条					
		paint.setStrokeWidth(progressStrokeWidth);
		//设置风格空心
		paint.setStyle(Paint.Style.STROKE);	
		// Insets the arc box by half the stroke so the stroke stays inside the view; integer
		// division, so stroke 10 gives inset 5.
		oval.left 	= 	progressStrokeWidth / 2; 								//左上角x  
		oval.top  	= 	progressStrokeWidth / 2; 								//左上角y  
		oval.right 	= 	viewWidth - progressStrokeWidth / 2; 		 	//右下角x   
		oval.bottom = 	viewHeight - progressStrokeWidth / 2; 		//右下角y  
		
		// Start angle -90 is the top; the grey track is drawn first and the colored arc over it,
		// clockwise.
		canvas.drawArc(oval, -90, 360, false, paint); 
		paint.setColor(circleColor);
		canvas.drawArc(oval, -90, (progress/maxProgress)*360, false, paint);
		
		
		paint.setStyle(Paint.Style.FILL);
		//绘制第一个圆点
		double angle = progress/maxProgress * 360 * Math.PI / 180;
		float fDot1_coordinateX = (float) (viewWidth / 2 + (viewWidth / 2 - progressStrokeWidth / 2) * Math.sin(angle));
		double fDot1_coordinateY = viewHeight / 2 - (viewHeight / 2 - progressStrokeWidth / 2) * Math.cos(angle);
		canvas.drawCircle(fDot1_coordinateX, (float)fDot1_coordinateY, progressStrokeWidth/2 , paint);		
		
		//绘制最内层圆
		paint.setColor(Color.WHITE);
		// Radius is half the width minus the full stroke, so the white disc reaches the ring's
		// inner edge and covers the inner half of the dot.
		canvas.drawCircle(viewWidth / 2, viewHeight / 2 , viewWidth / 2 - progressStrokeWidth, paint);
		
		//得到当前得分图文内容
		paint.setStrokeWidth(1);
		int textSize = viewHeight/5;
		paint.setTextSize(textSize);
		paint.setColor(Color.rgb(115, 115, 115));
		// "#.00" always shows two decimals: 3 becomes "3.00", 0.5 becomes ".50".
		DecimalFormat decimalFormat=new DecimalFormat("#.00");
		String strPercent=decimalFormat.format( progress);
		
		//绘制得分
		int i = (int) paint.measureText(strPercent, 0, strPercent.length());
		// Without an image the measured text width centres it horizontally and the baseline sits
		// half a text size below the middle.
		if (img==null) {
			canvas.drawText(strPercent,
					viewWidth / 2 - i / 2,
					viewHeight / 2 + textSize / 2,
					paint);
		} else {
			//得到等级文字的高度
			int textHeight = viewHeight / 8;
			//绘制得分
			canvas.drawText(strPercent, viewWidth / 2 - i / 2, viewHeight / 2 + textHeight + 5, paint);
			
			//绘制等级图片			
			int img_height = (int) (0.2 * viewWidth * ((float) img.getHeight() / img.getWidth()));
			// The image is scaled to a fifth of the view width keeping its aspect ratio, e.g. a
			// 200 px view and a 100×50 image give 40×20, then centred over the text above the
			// middle.
			Bitmap bitmap = Bitmap.createScaledBitmap(img, (int) (0.2 * viewWidth), img_height, true);
			canvas.drawBitmap(bitmap, viewWidth / 2 - i / 2 + (i - bitmap.getWidth()) / 2, viewHeight / 2 - (int) (0.2 * viewWidth + 9), null); // 画背景图片
		}
	}

	
	/**最大得分值
	 * @param maxProgress 
	 */ 
	public void setMaxProgress(int maxProgress) {
		this.maxProgress = maxProgress;
	}

	/**
	 * 设置绘制得分的颜色
	 * @param circleColor
	 */
	public void setCircleColor(int circleColor) {
		this.circleColor = circleColor;
	}


	/**
	 * 设置要显示得分还是显示等级的图片
	 * @param img
	 */
	public void setImg(Bitmap img) {
		this.img = img;
	}

	/**
	 * @param progress 
	 */ 
	public void setProgressNotInUiThread(int progress) {	
		this.progress = progress;
		// postInvalidate lets this setter run off the UI thread.
		this.postInvalidate();
	}
	
	/**得分值
	 * @param progress 
	 */ 
	public void setScore(float progress) {	
		// Stores only; nothing redraws until the view is invalidated.
		this.progress = progress;
	}
	
}
