/*
 * Runs a staged locating animation inside a RelativeLayout. This view centres itself and draws two
 * arcs, starting at the top and at the bottom, that grow clockwise into a full ring. When the ring
 * closes, a view whose stroke width is 5 adds, once, a white 10-wide copy of itself over it; that
 * copy's completion removes both rings and places a GIF on the ring's top and bottom edges. When
 * the bottom GIF finishes, both GIFs give way to a FullArcView that scales from 1x to 2x over 300
 * ms and is then removed, which is when the first view's listener gets onComplete. The parent must
 * be a MatchUserRelativeLayout for these later stages.
 */
package com.talsavan.telvara.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.talsavan.telvara.R;

/**
 * 定位过程，两个计时动画
 */
public class PositionArcView extends View {

    private Paint paint;
    private int paintColor = getResources().getColor(R.color.tataplus_blue) ;
    /**
     * Also acts as a role flag: onDraw treats a width of 5 as the first ring and any other width
     * as the second.
     */
    private int paintWidth = 5 ;
    private FullArcView fullArcView ;
    private GifView topBoomView ;
    private GifView bottomBoomView ;
    private int padding ;
    private int sweepProgress ;
    private int innerRadius ;
    private RectF arcBounds ;
    private int size ;
    /**
     * Keeps later redraws from adding the second ring again.
     */
    private boolean secondArcAdded ;

    private OnArcProgressListener arcListener ;

    public PositionArcView(Context context) {
        super(context);
        initView();
    }

    public PositionArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PositionArcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        size = (int) (getResources().getDimension(R.dimen.dp120) * 1.15f);
        padding = (int) getResources().getDimension(R.dimen.dp2) ;
        // Replaces any existing layout params, so the parent must be a RelativeLayout, where the
        // view is centred. setSize later casts back to these params.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, size);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.setLayoutParams(lp);

        paint = new Paint() ;
        paint.setAntiAlias(true);
        paint.setColor(paintColor);
        paint.setStrokeWidth(paintWidth);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    /**
     * Updates both the paint and the field, so a later setPaint replacement does not keep this
     * colour.
     */
    public void setPaintColor(int paintColor) {
        this.paintColor = paintColor;
        paint.setColor(paintColor);
    }

    public void setPaintWidth(int paintWidth) {
        // Changing the width away from 5 changes which branch onDraw takes once the ring closes.
        this.paintWidth = paintWidth;
        paint.setStrokeWidth(paintWidth);
    }

    public void setSize(int size){
        // Must be called before the first draw, because drawArcs fixes the arc bounds from size on
        // that draw.
        this.size = size ;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.getLayoutParams();
        lp.width = size;
        lp.height = size;
        this.setLayoutParams(lp);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawArcs(canvas);

        // Redraws every frame until each of the two arcs sweeps 180 degrees, closing the ring at
        // every screen density; at 10 per frame that takes 18 frames.
        if(sweepProgress < 180){
            invalidate();
        }
        // 第一段结束后追加白色的第二段
        else if(paintWidth == 5){
            if(secondArcAdded){
                return;
            }
            secondArcAdded = true ;
            // The copy takes this view's laid-out width so that both rings coincide, and
            // BoomArcListener ties its completion back to this view.
            PositionArcView arcView = new PositionArcView(getContext()) ;
            arcView.setSize(getWidth());
            arcView.setOnDrawArcListener(new BoomArcListener(arcView));
            arcView.setPaintColor(Color.parseColor("#ffffff"));
            arcView.setPaintWidth(10);
            ((ViewGroup)this.getParent()).addView(arcView);
        }else if(arcListener != null){
            // Reached by the 10-wide second ring once its sweep is done; there its listener is the
            // first view's BoomArcListener.
            arcListener.onComplete();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    class BoomFinishCallback implements GifView.OnFinishedListener{
        private MatchUserRelativeLayout parentLayout ;
        public BoomFinishCallback(MatchUserRelativeLayout parentLayout){
            this.parentLayout = parentLayout ;
        }

        @Override
        public void onFinished() {
            // Both GIFs are removed before the FullArcView for the final scale-up is added.
            parentLayout.removeView(topBoomView);
            parentLayout.removeView(bottomBoomView);
            fullArcView = new FullArcView(getContext());
            parentLayout.addView(fullArcView);
            scaleUp(fullArcView, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The ring is removed when the scale-up ends, and then the outer listener
                    // hears onComplete.
                    parentLayout.removeView(fullArcView);
                    if(arcListener != null){
                        arcListener.onComplete();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }

        @Override
        public boolean shouldStop(int frameIndex) {
            return false;
        }
    }

    class BoomArcListener implements OnArcProgressListener{
        private PositionArcView arcView ;
        public BoomArcListener(PositionArcView arcView){
            this.arcView = arcView ;
        }
        @Override
        public void onProgress(int progress) {
            if(arcListener != null){
                // The first view's listener therefore sees two runs of progress values from 10 to
                // 180, one for each ring.
                arcListener.onProgress(progress);
            }
        }

        @Override
        public void onComplete() {
            MatchUserRelativeLayout parentLayout = (MatchUserRelativeLayout) PositionArcView.this.getParent() ;
            // 去除定位view，显示boom
            if(parentLayout != null){
                parentLayout.removeView(PositionArcView.this);
                parentLayout.removeView(arcView);

                topBoomView = new GifView(getContext());
                topBoomView.setSrc(R.mipmap.boom);
                RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT) ;
                // The top margin centres the GIF vertically on the ring's top edge, and the left
                // margin centres it across the parent. The bottom GIF does the same on the bottom
                // edge.
                p.topMargin = PositionArcView.this.getTop() - topBoomView.getViewHeight()/2 ;
                p.leftMargin = parentLayout.getWidth()/2 - topBoomView.getViewWidth()/2 ;
                topBoomView.setLayoutParams(p);
                topBoomView.enableStopAtEnd();
                parentLayout.addView(topBoomView);

                bottomBoomView = new GifView(getContext());
                bottomBoomView.setSrc(R.mipmap.boom);
                RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT) ;
                p1.topMargin = PositionArcView.this.getBottom() - bottomBoomView.getViewHeight()/2 ;
                p1.leftMargin = parentLayout.getWidth()/2 - bottomBoomView.getViewWidth()/2 ;
                bottomBoomView.setLayoutParams(p1);
                bottomBoomView.enableStopAtEnd();
                // Only the bottom GIF carries the finish listener, so it alone times the next
                // stage.
                bottomBoomView.setOnFinishedListener(new BoomFinishCallback(parentLayout));
                parentLayout.addView(bottomBoomView);
            }
        }
    }

    private void scaleUp(final View view, Animator.AnimatorListener listener) {
        // Scale is applied to both axes on every frame. The listener, when given, sees the end of
        // the animation.
        ValueAnimator va = ValueAnimator.ofFloat(1f, 2f).setDuration(300);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator v) {
                float s = (Float) v.getAnimatedValue();
                view.setScaleX(s);
                view.setScaleY(s);
            }
        });
        if (listener != null) {
            va.addListener(listener);
        }
        va.start();
    }

    public void setOnDrawArcListener(OnArcProgressListener listener){
        this.arcListener = listener;
    }

    private void drawArcs(Canvas canvas){
        // Bounds are built once, on the first draw. A 414 px side with 6 px padding gives a square
        // from 6 to 408.
        if(arcBounds == null){
            arcBounds = new RectF() ;
            arcBounds.left = padding ;
            arcBounds.top = padding ;
            arcBounds.right = size - padding ;
            arcBounds.bottom = size - padding ;
            innerRadius = size / 5 + padding ;
        }

        // Each draw adds 5 before each arc, so the top arc (starting at 270, twelve o'clock) is
        // always 5 degrees shorter than the bottom arc (starting at 90, six o'clock) in the same
        // frame. On the first draw they sweep 5 and 10. Angles run clockwise from three o'clock.
        sweepProgress += 5 ;
        canvas.drawArc(arcBounds, 270, sweepProgress, false, paint);
        sweepProgress += 5 ;
        canvas.drawArc(arcBounds, 90, sweepProgress, false, paint);

        if(arcListener != null){
            // Reports the value after both steps, 10, 20 and so on, once per draw.
            arcListener.onProgress(sweepProgress);
        }
    }

    public interface OnArcProgressListener{
        void onProgress(int progress);
        void onComplete();
    }
}
