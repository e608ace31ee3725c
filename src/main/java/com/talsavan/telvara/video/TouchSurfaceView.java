/*
 * Turns taps on a camera preview into focus requests and horizontal drags into swipe callbacks.
 * onTouchEvent records the down point and calls triggerFocus. If the camera supports auto focus,
 * focusAt maps a 200-pixel square around the touch into the camera's -1000..1000 space.
 * setCameraFocus then runs one auto-focus cycle and restores the focus mode captured on the first
 * tap. A scaling focus icon is added to the parent view at the touch point. Move events compare X
 * with the down point and fire at most one swipe per gesture.
 */
package com.talsavan.telvara.video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lansosdk.camera.CameraSurfaceCallback;
import com.talsavan.telvara.R;
import com.telvara.tatalib.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 可以通过触摸点击调整焦距和检测滑动
 */
public class TouchSurfaceView extends SurfaceView {

    private CameraSurfaceCallback touchFocus; //实现触摸点击聚焦

    private ValueAnimator focusAnimator; //聚焦动画

    private ImageView focusImage; //聚焦时显示的动画

    private SwipeListener swipeListener; //滑动监听器,监听左右滑动事件

    private String originalFocusMode; //图像原来的聚焦模式

    /**
     * Gates only swipe detection; taps still trigger focus when this is false.
     */
    private boolean responseTouch = true; //是否相应Touch事件

    private int swipeThreshold; //滑动触发的阈值

    float downX;

    float downY;

    /**
     * Set after a swipe fires so a gesture reports only once; cleared on ACTION_UP.
     */
    boolean swiping; //是否发生滑动

    public TouchSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initThreshold();
    }

    public TouchSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initThreshold();
    }

    private void initThreshold() {
        swipeThreshold = (int) getResources().getDimension(R.dimen.dp50);
    }

    public void setTouchFocus(CameraSurfaceCallback cameraSurfaceCallback) {
        touchFocus = cameraSurfaceCallback;
    }

    /**
     * 设置滑动监听器
     */
    public void setOnTouchSlideListener(SwipeListener listener) {
        this.swipeListener = listener;
    }

    public void setResponseTouch(boolean responseTouch) {
        this.responseTouch = responseTouch;
    }

    /**
     * 自动聚焦
     */
    private void focusAt(int x, int y, Camera camera) {
        // 1,获取当前手指的位置
        Rect focusRect = new Rect(x - 100, y - 100, x + 100, y + 100);

        // 2,将位置转换到相机的坐标系(-1000~1000)
        int left = focusRect.left * 2000 / getWidth() - 1000;// 左侧
        int top = focusRect.top * 2000 / getHeight() - 1000;// 上边
        int right = focusRect.right * 2000 / getWidth() - 1000;// 右侧
        int bottom = focusRect.bottom * 2000 / getHeight() - 1000;// 下边

        // Only the sides that can leave the range are clamped. Touch X 50 gives left -1092, which
        // is clamped to -1000.
        if (left < -1000) {
            left = -1000;
        }
        if (top < -1000) {
            top = -1000;
        }
        if (right > 1000) {
            right = 1000;
        }
        if (bottom > 1000) {
            bottom = 1000;
        }

        // 3,设置对焦区域
        try {
            setCameraFocus(new Rect(left, top, right, bottom), camera);
        } catch (Exception e) {
            // 自动对焦失败
            e.printStackTrace();
        }
    }

    protected void setCameraFocus(Rect rect, Camera camera) {
        // Captured only while empty, so later taps do not record AUTO, which this method sets, as
        // the mode to restore.
        if (TextUtils.isEmpty(originalFocusMode)) {
            originalFocusMode = camera.getParameters().getFocusMode();
        }

        Camera.Parameters params = camera.getParameters();
        params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        // Focus areas are set only when the device supports at least one; otherwise the camera
        // just auto-focuses.
        if (params.getMaxNumFocusAreas() > 0) {
            List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
            focusAreas.add(new Camera.Area(rect, 1000));

            params.setFocusAreas(focusAreas);
        }

        camera.cancelAutoFocus();// 先要取消掉进程中所有的聚焦功能
        camera.setParameters(params);
        // Whether focus succeeds or fails, the mode captured earlier is put back.
        camera.autoFocus(new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean b, Camera c) {
                Camera.Parameters p = c.getParameters();
                p.setFocusMode(originalFocusMode);
                c.setParameters(p);
            }
        });
    }

    private void triggerFocus(MotionEvent event) {
        if (touchFocus == null) {
            return;
        }

        try {
            List<String> supportedFocusModes = touchFocus.getCamera().getParameters().getSupportedFocusModes();
            // Without FOCUS_MODE_AUTO support the tap neither focuses nor animates.
            if (supportedFocusModes == null || !supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                // 设备相机不支持自动聚焦，不做处理
            } else {
                focusAt((int) event.getX(), (int) event.getY(), touchFocus.getCamera());
                showFocusAnimation();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.logInfo("应该是Camera的getParameters()方法调用失败, 有可能是Camera被release()了");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true so that this view keeps receiving the move and up events of the
        // gesture.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();

                triggerFocus(event);
            // ACTION_DOWN falls through to this case; its X equals downX, so it never fires a
            // swipe by itself.
            case MotionEvent.ACTION_MOVE:
                if (responseTouch && !swiping && swipeListener != null) {
                    float moveX = event.getX();
                    // Example: with a 50dp threshold, a drag more than 50dp right of the down
                    // point calls onSwipeRight once.
                    if (moveX - downX > swipeThreshold) {
                        swiping = true;
                        swipeListener.onSwipeRight();
                    } else if (moveX - downX < -swipeThreshold) {
                        swiping = true;
                        swipeListener.onSwipeLeft();
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
                swiping = false;

            default:
                break;
        }

        return true;
    }

    private void showFocusAnimation() {
        // Only one focus icon shows at a time; taps during the 500 ms animation show no new icon.
        if (focusAnimator == null) {
            //显示一个对焦是的缩放动画
            focusImage = new ImageView(getContext());
            focusImage.setImageResource(R.mipmap.video_focus);
            focusImage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            //自动测量图像的宽度和高度
            focusImage.measure(0, 0);
            //将touch的坐标作为focusImage的中心坐标
            focusImage.setX(downX - focusImage.getMeasuredWidth() / 2);
            focusImage.setY(downY - focusImage.getMeasuredHeight() / 2);
            final ViewGroup parent = (ViewGroup)getParent();
            parent.addView(focusImage);
            focusAnimator = ValueAnimator.ofFloat(0, 1).setDuration(500);
            focusAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (focusImage != null) {
                        float value = (float)animation.getAnimatedValue();
                        // Scale grows from 1 to 1.5 in the first half and shrinks back to 1 in the
                        // second.
                        if (value <= 0.5) {
                            focusImage.setScaleX(1 + value);
                            focusImage.setScaleY(1 + value);
                        } else {
                            focusImage.setScaleX(2 - value);
                            focusImage.setScaleY(2 - value);
                        }
                    }

                }
            });

            focusAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (focusImage != null) {
                        // Clearing the animator lets the next tap create a new icon.
                        parent.removeView(focusImage);
                        focusAnimator = null;
                    }
                }
            });
            focusAnimator.start();
        }
    }

    public interface SwipeListener {
        public void onSwipeRight();

        public void onSwipeLeft();
    }
}
