/*
 * Lays out children as a RelativeLayout. When a PenSurface is present, it draws them into that
 * surface's locked canvas, scaled by the ratio of canvas widths, instead of on screen.
 * Construction switches to a software layer and sends a first message to a PenRedrawHandler bound
 * to this view.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class ViewPenRelativeLayout extends RelativeLayout {
	
	private PenSurface penSurface;
    Handler redrawHandler ;
    
	public ViewPenRelativeLayout(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		init();
	}

	public ViewPenRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
	
	
	private void init(){
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        redrawHandler = new PenRedrawHandler(this);  
        redrawHandler.sendEmptyMessage(0);
	}
	
	 
	@Override
	public void draw(Canvas canvas) {
			if(penSurface!=null){
				Canvas penCanvas = penSurface.lockCanvas();
				if (penCanvas != null) {
					// scale so the view content fills the pen surface
					float f = (float) penCanvas.getWidth() / canvas.getWidth();
					penCanvas.scale(f, f);
					super.draw(penCanvas);
				}
				penSurface.unlockCanvasAndPost();	  
			}else{
				// Without a surface the layout draws normally.
				super.draw(canvas);
			}	
	}
}
