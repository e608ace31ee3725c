/*
 * Draws a loading indicator chosen by an integer style from 0 to 28, passing each frame to a
 * BaseAnimator subclass with one shared fill Paint. Most styles build a stock animator; style 2
 * builds a two-arc rotation and style 28 an expanding set of items, both filled from the parallel
 * title, icon, color and icon-size lists. setStep runs a small step sequence: it picks the next
 * curStep and style, rebuilds through createAnimator and starts the animator. onDraw calls
 * drawFrame, which draws while the animator runs and, once it finishes, advances the sequence or
 * notifies the handler.
 */
package com.telvara.tatalib.anim;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.telvara.tatalib.R;
import com.telvara.tatalib.anim.indicator.BallBeatAnimator;
import com.telvara.tatalib.anim.indicator.BallClipRotateAnimator;
import com.telvara.tatalib.anim.indicator.BallGridPulseAnimator;
import com.telvara.tatalib.anim.indicator.BallPulseRiseAnimator;
import com.telvara.tatalib.anim.indicator.BallRotateAnimator;
import com.telvara.tatalib.anim.indicator.BallRotateFadeAnimator;
import com.telvara.tatalib.anim.indicator.BallScaleMultipleAnimator;
import com.telvara.tatalib.anim.indicator.BallScaleRingAnimator;
import com.telvara.tatalib.anim.indicator.BallScaleRingPulseAnimator;
import com.telvara.tatalib.anim.indicator.BallScaleRippleAnimator;
import com.telvara.tatalib.anim.indicator.BallPulseAnimator;
import com.telvara.tatalib.anim.indicator.BallPulseFadeAnimator;
import com.telvara.tatalib.anim.indicator.BallPulseSyncAnimator;
import com.telvara.tatalib.anim.indicator.BallSpinAnimator;
import com.telvara.tatalib.anim.indicator.BallSpinFadeAnimator;
import com.telvara.tatalib.anim.indicator.BallTrianglePathAnimator;
import com.telvara.tatalib.anim.indicator.BallZigZagAnimator;
import com.telvara.tatalib.anim.indicator.BallZigZagDeflectAnimator;
import com.telvara.tatalib.anim.indicator.BaseAnimator;
import com.telvara.tatalib.anim.indicator.CircleSpinAnimator;
import com.telvara.tatalib.anim.indicator.CubeTransitionAnimator;
import com.telvara.tatalib.anim.indicator.ExpandAnimator;
import com.telvara.tatalib.anim.indicator.LineScaleAnimator;
import com.telvara.tatalib.anim.indicator.LineScalePartyAnimator;
import com.telvara.tatalib.anim.indicator.LineScaleSwayAnimator;
import com.telvara.tatalib.anim.indicator.LineSpinFadeAnimator;
import com.telvara.tatalib.anim.indicator.PulseAnimator;
import com.telvara.tatalib.anim.indicator.RotateArcAnimator;
import com.telvara.tatalib.anim.indicator.ScaleRingAnimator;
import com.telvara.tatalib.anim.indicator.SquareSpinAnimator;
import com.telvara.tatalib.util.ColorUtils;
import com.telvara.tatalib.util.DimenUtils;

import java.util.ArrayList;

public class AVLoadingIndicatorView extends View {
	Paint paint;
	int animStyle;
	int animColor;
	/**
	 * Position in the step sequence; -1 until setStep first runs. initExpandAnimator and drawFrame
	 * read it to decide what to build or do next.
	 */
	int curStep = -1;
	Context context;
	BaseAnimator animator;
	/**
	 * Gets one empty message with what -1 when step 3 finishes; drawFrame then drops the
	 * reference, so it fires once per setHandler call.
	 */
	private Handler handler;
	
	/**
	 * Parallel per-item lists read by index in the rotate and expand builders; an index used in
	 * titles must also exist in icons, iconWidths and iconHeights, and in colors for expand steps.
	 */
	private ArrayList<String> titles = new ArrayList<String>();
	private ArrayList<String> subtitles = new ArrayList<String>();
	private ArrayList<Bitmap> icons = new ArrayList<Bitmap>();
	private ArrayList<Integer> colors = new ArrayList<Integer>();
	private ArrayList<Integer> iconWidths = new ArrayList<Integer>();
	private ArrayList<Integer> iconHeights = new ArrayList<Integer>();

	private boolean running = false;

	public AVLoadingIndicatorView(Context context) {
		super(context);
		init(context, null, 0);
	}

	public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs, defStyleAttr);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP) 
	public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr);
    }
	

	/**
	 * EXACTLY takes the spec size, AT_MOST takes the smaller of default and spec (a default of 90
	 * against a limit of 60 gives 60), and UNSPECIFIED keeps the default.
	 */
	private int measureSize(int defaultSize, int measureSpec) {
		int result = defaultSize;

		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else if (specMode == MeasureSpec.AT_MOST) {
			result = Math.min(defaultSize, specSize);
		}
		return result;
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		this.context = context;
		// Load attributes
		final TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.AVLoadingIndicatorView);
		// The XML indicator attribute picks the style; without it the defStyle argument is used as
		// the style number, and setAnimStyle maps anything outside 0..28 to 28.
		setAnimStyle(a.getInt(R.styleable.AVLoadingIndicatorView_indicator,
				defStyle));
		
		// The color always comes from the pink resource, not from XML attributes.
		setAnimColor(ColorUtils.getColor2(context, R.color.tataplus_pink));
		a.recycle();
		paint = new Paint();
		// The paint copies animColor here only, so a later setAnimColor call changes the field but
		// not the drawing color.
		paint.setColor(animColor);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
	}
	
	/**
	 * Two arcs with radii initRadius + (i+1)*gap. For example, 60 and 10 give 70 and 80. Radius,
	 * line width and gap go through dpToPx.
	 */
	private void initRotateAnimator(){
		int initRadius = DimenUtils.getDimen(context,R.dimen.match_avatar_rotate_r);
		initRadius = DimenUtils.dpToPx(context, initRadius);
		int lineWidth = DimenUtils.getDimen(context,R.dimen.match_avatar_rotate_w);
		lineWidth = DimenUtils.dpToPx(context, lineWidth);
		int gap = DimenUtils.getDimen(context,R.dimen.avatar_rotate_interval);
		gap = DimenUtils.dpToPx(context, gap);
		animator = new RotateArcAnimator(2, lineWidth, initRadius);
		animator.setDuration(2200);
		animator.setRepeatCount(0);
		for(int i=0; i<animator.getItemCount(); i++){
			animator.setItemRadius(i, initRadius+(i+1)*gap);
		}
		animator.setColor(ColorUtils.getColor2(context, R.color.tataplus_pink));
		// The arc color is the first entry in colors when there is one, otherwise the dark blue
		// resource.
		if(colors.size() > 0){
			((RotateArcAnimator)animator).setArcColor(colors.get(0));
		}else{
			((RotateArcAnimator)animator).setArcColor(ColorUtils.getColor2(context, R.color.telvara_dark_blue));
		}
			
		// Only item 0 is filled, and only when titles is non-empty; icons and both size lists then
		// need an entry at index 0 too.
		if(titles.size() > 0)
			animator.setItem(0, titles.get(0), icons.get(0), iconWidths.get(0), iconHeights.get(0));
	}
	
	private void initExpandAnimator(){
		// curStep picks the build: 1 shows a single item, 2 shows up to five items and 3 reverses
		// the current one. Any other value leaves animator unchanged.
		switch (curStep) {
		case 1:
			int baseR = DimenUtils.getDimen(context,R.dimen.match_avatar_expand_base);
			baseR = DimenUtils.dpToPx(context, baseR);
			animator = new ExpandAnimator(400, 1, baseR, 0, 0, 0, true);
			for(int i=0; i<1; i++){
				animator.setItemColor(i, colors.get(i));
				animator.setItem(i, titles.get(i), icons.get(i), iconWidths.get(i), iconHeights.get(i));
			}
			break;
		case 2:
			int r = DimenUtils.getDimen(context,R.dimen.match_avatar_expand_base);
			r = DimenUtils.dpToPx(context, r);
			// Caps the item count at five, so seven titles give five items and three titles give
			// three; colors, icons and both size lists need at least that many entries.
			int size = titles.size() > 5 ? 5 : titles.size();
			int gapMax = DimenUtils.getDimen(context,R.dimen.match_avatar_expand_max);
			gapMax = DimenUtils.dpToPx(context, gapMax);
			int gapMin = DimenUtils.getDimen(context,R.dimen.match_avatar_expand_min);
			gapMin = DimenUtils.dpToPx(context, gapMin);
			animator = new ExpandAnimator(1200, size, r, gapMax, gapMin, 0, true);
			for(int i=0; i<size; i++){
				animator.setItemColor(i, colors.get(i));
				animator.setItem(i, titles.get(i), icons.get(i), iconWidths.get(i), iconHeights.get(i));
			}
			break;
		case 3:
			// rebuild the current expand animation in the opposite direction
			ExpandAnimator temp = (ExpandAnimator)animator;
			int radius = (int)temp.getBaseRadius();
			int tempSize = animator.getItemCount();
			int gap = animator.getGap();
			boolean flag = !(temp.isExpanding());
			int[] color = new int[tempSize];
			float[] angle = new float[tempSize];
			BaseAnimator.Frame[] frames = temp.getFrames();
			BaseAnimator.Point[] points = temp.getPoints();
			for(int i=0; i<tempSize; i++){
				// Item radii are held in the angle array and copied back unchanged, along with
				// colors, frames and points. The new animator therefore starts where the old one
				// stands, with the expanding flag flipped.
				angle[i] = animator.getItemRadius(i);
				color[i] = animator.getItemColor(i);
			}
			animator = new ExpandAnimator(400, tempSize, radius, gap, flag);
			for(int i=0; i<tempSize; i++){
				animator.setItemRadius(i, angle[i]);
				animator.setItemColor(i, color[i]);
				animator.setItemFrame(i, frames[i]);
				animator.setItemPoint(i, points[i].x, points[i].y);
			}
			break;
			
		}
	}
	
	/**
	 * Replaces animator according to animStyle and binds it to this view; for styles 2 and 28 the
	 * result also depends on the item lists and on curStep.
	 */
	public void createAnimator() {
		switch (animStyle) {
		case 0:
			animator = new BallScaleRingPulseAnimator();
			break;
		case 1:
			animator = new PulseAnimator();
			break;
		case 2:
			initRotateAnimator();
			break;
		case 3:
			animator = new LineSpinFadeAnimator();
			break;
		case 4:
			animator = new BallSpinAnimator();
			break;
		case 5:
			animator = new BallPulseAnimator();
			break;
		case 6:
			animator = new ScaleRingAnimator();
			break;
		case 7:
			animator = new SquareSpinAnimator();
			break;
		case 8:
			animator = new BallScaleRippleAnimator();
			break;
		case 9:
			animator = new BallGridPulseAnimator();
			break;
		case 10:
			animator = new BallZigZagAnimator();
			break;
		case 11:
			animator = new BallClipRotateAnimator();
			break;
		case 12:
			animator = new BallPulseRiseAnimator();
			break;
		case 13:
			animator = new LineScalePartyAnimator();
			break;
		case 14:
			animator = new BallZigZagDeflectAnimator();
			break;
		case 15:
			animator = new LineScaleAnimator();
			break;
		case 16:
			animator = new BallPulseSyncAnimator();
			break;
		case 17:
			animator = new BallRotateFadeAnimator();
			break;
		case 18:
			animator = new CubeTransitionAnimator();
			break;
		case 19:
			animator = new BallRotateAnimator();
			break;
		case 20:
			animator = new BallSpinFadeAnimator();
			break;
		case 21:
			animator = new BallScaleMultipleAnimator();
			break;
		case 22:
			animator = new BallTrianglePathAnimator();
			break;
		case 23:
			animator = new LineScaleSwayAnimator();
			break;
		case 24:
			animator = new BallBeatAnimator();
			break;
		case 25:
			animator = new BallScaleRingAnimator();
			break;
		case 26:
			animator = new CircleSpinAnimator();
			break;
		case 27:
			animator = new BallPulseFadeAnimator();
			break;
		case 28:
			// With curStep outside 1..3 the previous animator is kept and bound again.
			initExpandAnimator();
		}
		if (animator != null)
			animator.setTarget(this);
	}
	
	/**
	 * Maps the given step to the next curStep and style, then rebuilds and starts the animator: -1
	 * goes to 0 (rotation), 0 to 1, 1 to 2, 2 to 3 (reversal) and 3 back to 2. For example,
	 * setStep(2) during step 2 reverses the expansion just shown, and setStep(3) afterwards builds
	 * a fresh one.
	 */
	public void setStep(int step){
		switch (step) {
		case -1:
			curStep = 0;
			setAnimStyle(2);
			createAnimator();
			startAnimation();
			running = true;
			break;
		case 0:
			curStep = 1;
			setAnimStyle(28);
			createAnimator();
			startAnimation();
			running = true;
			break;
		case 1:
			curStep = 2;
			setAnimStyle(28);
			createAnimator();
			startAnimation();
			running = true;
			break;
		case 2:
			curStep = 3;
			setAnimStyle(28);
			createAnimator();
			startAnimation();
			running = true;
			break;
		case 3:
			curStep = 2;
			setAnimStyle(28);
			createAnimator();
			startAnimation();
			running = true;
			break;
		default:
			// Any other value clears running and rebuilds with the current style and curStep
			// without starting the animator.
			running = false;
			createAnimator();
			break;
		}
	}
	
	void drawFrame(Canvas canvas){
		// Draws only while the animator runs; once it has finished, no frame is drawn and curStep
		// decides what follows.
		if (!animator.isFinished()) 
			animator.draw(canvas, paint);
		else{
			switch (curStep) {
			// A finished animator at curStep -1 starts the rotation step 0, and a finished
			// rotation at curStep 0 moves on to the single-item step 1. Steps 1 and 2 simply stop.
			case -1:
			case 0:
				setStep(curStep);
				break;
			case 3:
				if(handler != null){
					handler.sendEmptyMessage(-1);
					handler = null;
				}
				break;
			}
		}
	}
	
	void startAnimation(){
		animator.start();
	}

	public int getCurStep(){
		return curStep;
	}
	
	/**
	 * Needs an animator, so createAnimator or setStep must run first.
	 */
	public int getDuration(){
		return animator.getDuration();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (animator != null) {
			drawFrame(canvas);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The default size is 45 dp in each direction, then fitted to the parent's specs.
		int width = DimenUtils.dpToPx(context, 45);
		int height = DimenUtils.dpToPx(context, 45);
		int dw = measureSize(width, widthMeasureSpec);
		int dh = measureSize(height, heightMeasureSpec);
		setMeasuredDimension(dw, dh);
	}

	public void setAnimColor(int animColor) {
		this.animColor = animColor;
	}

	public void setAnimStyle(int animStyle) {
		// Out-of-range styles fall back to 28; for example, -1 and 40 both give the expand style.
		if (animStyle > 28 || animStyle < 0) {
			animStyle = 28;
		}
		this.animStyle = animStyle;
	}
	
	public void setHandler(Handler handler){
		this.handler = handler;
	}
}
