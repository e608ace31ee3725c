/*
 * Turns raw touch events into drag, fling and pinch-scale callbacks on one OnGestureListener.
 * create picks one of three nested detectors by SDK level, and each extends the previous one.
 * SimpleTouchDetector turns moves past the touch slop into drags and fast releases into flings.
 * MultiPointerTouchDetector keeps following one finger when several are down. ScaleTouchDetector
 * adds pinch scaling. The subclasses keep the last touch position and the active pointer as shared
 * state, and each event passes down the chain into SimpleTouchDetector.onTouchEvent.
 */
package com.talsavan.telvara.photoview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public abstract class TouchGestureDetector {

    // 按系统版本选择可用的实现
    public static TouchGestureDetector create(Context context, OnGestureListener listener) {
        TouchGestureDetector detector;
        final int version = Build.VERSION.SDK_INT;
        if (version < 5) {
            detector = new SimpleTouchDetector(context);
        } else if (version < 8) {
            detector = new MultiPointerTouchDetector(context);
        } else {
            detector = new ScaleTouchDetector(context);
        }
        // The listener is set after construction, so no detector may call it from its constructor.
        detector.listener = listener;
        return detector;
    }

    public abstract boolean onTouchEvent(MotionEvent ev);

    public abstract boolean isInProgress();

    /**
     * Shared by every subclass; callbacks are invoked without a null check, so create must always
     * set it.
     */
    OnGestureListener listener;

    public interface OnGestureListener {

        /**
         * Receives the release point and the tracker's velocity, negated, in pixels per second.
         */
        void onFling(float x, float y, float xVelocity, float yVelocity);

        void onScale2(float factor, float focusX, float focusY);

        /**
         * 挪动事件
         */
        void onDrag(float dx, float dy);

    }

    /**
     * 仅仅只有Fling Drag事件的detector
     */
    private static class SimpleTouchDetector extends TouchGestureDetector {
        /**
         * Both come from ViewConfiguration already scaled for screen density, so they are in
         * pixels.
         */
        final float minFlingVelocity;
        final float touchSlop;
        float lastTouchX;
        float lastTouchY;
        private boolean isDragging;
        private VelocityTracker velocityTracker;

        public SimpleTouchDetector(Context context) {
            ViewConfiguration configuration = ViewConfiguration.get(context);
            minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
            touchSlop = configuration.getScaledTouchSlop();
        }

        /**
         * Hooks that MultiPointerTouchDetector overrides to read the active pointer instead of the
         * first one.
         */
        float getActiveX(MotionEvent ev) {
            return ev.getX();
        }

        float getActiveY(MotionEvent ev) {
            return ev.getY();
        }

        @Override
        public boolean isInProgress() {
            // Has no scaling, so it never reports a gesture in progress.
            return false;
        }

        /**
         * 处理 滚动 事件
         */
        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // Each gesture gets a fresh tracker, which is recycled on ACTION_UP or
                    // ACTION_CANCEL.
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(ev);

                    lastTouchX = getActiveX(ev);
                    lastTouchY = getActiveY(ev);
                    isDragging = false;

                    break;
                }

                case MotionEvent.ACTION_MOVE: {
                    final float x = getActiveX(ev);
                    final float y = getActiveY(ev);
                    final float dx = x - lastTouchX, dy = y - lastTouchY;

                    // lastTouch only moves once dragging starts, so the slop is measured from the
                    // down point. With a slop of 8: dx 5, dy 6 gives about 7.8 (no drag); a later
                    // move of 6, 6 gives about 8.49, so the drag starts and onDrag gets 6, 6.
                    if (!isDragging) {
                        // Use Pythagoras to see if drag length is larger than
                        // touch slop
                        isDragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
                    }
                    if (isDragging) {
                        listener.onDrag(dx, dy);
                        lastTouchX = x;
                        lastTouchY = y;
                        // 做速率统计
                        if (velocityTracker != null) {
                            // Only moves made while dragging feed the tracker, so a tap never
                            // produces a fling.
                            velocityTracker.addMovement(ev);
                        }
                    }
                    break;
                }

                case MotionEvent.ACTION_UP: {
                    if (isDragging) {
                        if (velocityTracker != null) {
                            lastTouchX = getActiveX(ev);
                            lastTouchY = getActiveY(ev);

                            // Compute velocity in pixels per second
                            velocityTracker.addMovement(ev);
                            // Units of 1000 ms give pixels per second, matching minFlingVelocity.
                            velocityTracker.computeCurrentVelocity(1000);

                            final float vX = velocityTracker.getXVelocity(), vY = velocityTracker
                                    .getYVelocity();

                            // If the velocity reaches minVelocity, call
                            // listener
                            if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
                                // With vX -1200, vY 300 and a minimum of 50, max(1200, 300) passes
                                // and the listener gets 1200, -300.
                                listener.onFling(lastTouchX, lastTouchY, -vX, -vY);
                            }
                        }
                    }
                    // 释放速度追踪
                    if (velocityTracker != null) {
                        // Runs whether or not a fling fired, so the tracker is freed on every
                        // release.
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }

                    break;
                }

                case MotionEvent.ACTION_CANCEL: {
                    // 释放速度追踪
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }

                    break;
                }
            }

            // Returns true even for unhandled actions so the view keeps receiving the rest of the
            // gesture.
            return true;
        }
    }

    @TargetApi(5)
    private static class MultiPointerTouchDetector extends SimpleTouchDetector {
        /**
         * The id stays stable while pointers come and go; the index is looked up again for each
         * event.
         */
        private int activePointerId = MotionEvent.INVALID_POINTER_ID;
        private int activePointerIndex = 0;

        public MultiPointerTouchDetector(Context context) {
            super(context);
        }

        @Override
        float getActiveX(MotionEvent ev) {
            // findPointerIndex returns -1 when the id is absent; if getX with that index throws,
            // the first pointer's X is used.
            try {
                return ev.getX(activePointerIndex);
            } catch (Exception e) {
                return ev.getX();
            }
        }

        @Override
        float getActiveY(MotionEvent ev) {
            try {
                return ev.getY(activePointerIndex);
            } catch (Exception e) {
                return ev.getY();
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // A new gesture always starts tracking the first finger.
                    activePointerId = ev.getPointerId(0);
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    activePointerId = MotionEvent.INVALID_POINTER_ID;
                    break;

                case MotionEvent.ACTION_POINTER_UP:
                    // Pulls the lifted pointer's index out of the packed action value.
                    final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    final int pointerId = ev.getPointerId(pointerIndex);
                    if (pointerId == activePointerId) {
                        // When the tracked finger lifts, switch to the other of the first two, and
                        // move lastTouch there so the next delta starts from it without a jump.
                        final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                        activePointerId = ev.getPointerId(newPointerIndex);
                        lastTouchX = ev.getX(newPointerIndex);
                        lastTouchY = ev.getY(newPointerIndex);
                    }
                    break;
            }

            // Computed before super runs, so the base class's getActiveX/getActiveY use this
            // event's index. With no active id it looks up id 0.
            activePointerIndex = ev.findPointerIndex(activePointerId != MotionEvent.INVALID_POINTER_ID ? activePointerId
                    : 0);

            return super.onTouchEvent(ev);
        }
    }

    @TargetApi(8)
    private static class ScaleTouchDetector extends MultiPointerTouchDetector {
        private final ScaleGestureDetector scaleDetector;
        private final ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor goes straight to onScale2; returning true tells ScaleGestureDetector
                // that the factor was consumed, so the next factor is relative to this one.
                listener.onScale2(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Returning true accepts every pinch as soon as it begins.
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                // Intentionally empty
            }

        };

        public ScaleTouchDetector(Context context) {
            super(context);

            scaleDetector = new ScaleGestureDetector(context, scaleListener);
        }

        @Override
        public boolean isInProgress() {
            // Reports true only while a pinch is active, so callers can tell scaling from
            // dragging.
            return scaleDetector.isInProgress();
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // The scale detector sees each event first, then the same event goes on to drag and
            // fling handling, so both can fire during one gesture.
            this.scaleDetector.onTouchEvent(ev);
            return super.onTouchEvent(ev);
        }
    }

}
