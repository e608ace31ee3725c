/*
 * Weex module that animates a component's host view from a WXAnimationBean. The bean's style
 * becomes an ObjectAnimator built from property holders, plus an optional background colour tween
 * and an optional width and height update listener; delay, duration and timing function are then
 * applied, and the end is reported to a JS callback. transition is the script-facing entry: rather
 * than animating, it posts a DOM task carrying ref, args and callback to the DOM manager.
 * startAnimation is the direct path. If the component has no host view yet, it parks an
 * AnimationHolder on the component, whose execute later repeats the same call. Runtime errors
 * while building or starting are logged and not rethrown.
 */
package com.taobao.weex.ui.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomTask;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.view.border.BorderDrawable;
import com.taobao.weex.utils.SingleFunctionParser;
import com.taobao.weex.utils.WXLogUtils;
import com.taobao.weex.utils.WXResourceUtils;
import com.taobao.weex.utils.WXUtils;
import com.taobao.weex.utils.WXViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Module to support animation.
 */
public class WXAnimationModule extends WXModule {

    /**
     * Holds the bean and callback for a component whose view does not exist yet; execute runs
     * startAnimation with the instance and component supplied at that later time.
     */
    public static class AnimationHolder {
        private WXAnimationBean wxAnimationBean;
        private String callback;

        private AnimationHolder(WXAnimationBean wxAnimationBean, String callback) {
            this.wxAnimationBean = wxAnimationBean;
            this.callback = callback;
        }

        public void execute(WXSDKInstance instance, WXComponent component) {
            startAnimation(instance, component, wxAnimationBean, callback);
        }
    }

    /**
     * Returns null when there is no target or no styles. A colour holder is appended only when a
     * background colour is requested and the current background is a BorderDrawable or a plain
     * ColorDrawable, starting from that background's current colour; with any other background the
     * colour is not animated.
     */
    @Nullable
    private static ObjectAnimator createAnimator(@NonNull WXAnimationBean animationBean, View target, int metricTransValue) {
        if (target != null && animationBean.styles != null) {
            WXAnimationBean.Style style = animationBean.styles;
            List<PropertyValuesHolder> holders = style.getHolders();
            if (!TextUtils.isEmpty(style.backgroundColor)) { // add color holder
                BorderDrawable backgroundDrawable = WXViewUtils.getBorderDrawable(target);
                if (backgroundDrawable != null) {
                    holders.add(PropertyValuesHolder.ofObject(
                            new BackgroundColorProperty(),
                            new ArgbEvaluator(),
                            backgroundDrawable.getColor(),
                            WXResourceUtils.getColor(style.backgroundColor)
                    ));
                }else if(target.getBackground() instanceof ColorDrawable) {
                    PropertyValuesHolder color = PropertyValuesHolder.ofObject(
                            new BackgroundColorProperty(),
                            new ArgbEvaluator(),
                            ((ColorDrawable) target.getBackground()).getColor(),
                            WXResourceUtils.getColor(style.backgroundColor)
                    );
                    holders.add(color);
                }
            }

            //set pivot
            if(style.getPivot() != null) {
                // The pivot is applied to the view at once, before any start delay, and stays
                // after the animation.
                Pair<Float, Float> pivot = style.getPivot();
                target.setPivotX(pivot.first);
                target.setPivotY(pivot.second);
            }

            ObjectAnimator result = ObjectAnimator.ofPropertyValuesHolder(
                    target,
                    holders.toArray(new PropertyValuesHolder[holders.size()])
            );
            result.setStartDelay(animationBean.delay);

            // add dimension animation
            if (target.getLayoutParams() != null) {
                if (!TextUtils.isEmpty(style.width) || !TextUtils.isEmpty(style.height)) {
                    DimensionUpdateListener listener = new DimensionUpdateListener(target);
                    ViewGroup.LayoutParams params = target.getLayoutParams();
                    if (!TextUtils.isEmpty(style.width)) {
                        listener.setWidth(params.width, (int) WXViewUtils.getRealPxByWidth(WXUtils.getFloat(style.width), metricTransValue));
                    }

                    if (!TextUtils.isEmpty(style.height)) {
                        // Height is converted with the width-based conversion too, so both axes
                        // use the same viewport-width scale.
                        listener.setHeight(params.height, (int) WXViewUtils.getRealPxByWidth(WXUtils.getFloat(style.height), metricTransValue));
                    }

                    result.addUpdateListener(listener);
                }
            }

            return result;
        }

        return null;
    }

    /**
     * Returns null for an empty callback; otherwise the listener calls the JS callback with an
     * empty map when the animation ends. Android also calls onAnimationEnd after a cancel, so the
     * callback fires then too.
     */
    @Nullable
    public static Animator.AnimatorListener createAnimatorListener(final WXSDKInstance instance, @Nullable final String callback) {
        if (!TextUtils.isEmpty(callback)) {
            return new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (instance == null) {
                        WXLogUtils.e("WXRenderStatement-onAnimationEnd WXSDKInstance == null NPE");
                    } else {
                        WXSDKManager.getInstance().callback(instance.getInstanceId(), callback, new HashMap<String, Object>());
                    }
                }
            };
        } else {
            return null;
        }
    }

    /**
     * Maps the four keyword names to stock interpolators and tries to read anything else as a
     * cubic-bezier function. Only a parse that yields exactly four values makes a path
     * interpolator. Any other result leaves null, so the animator keeps its default interpolator.
     */
    @Nullable
    private static Interpolator createTimeInterpolator(@NonNull WXAnimationBean animationBean) {
        Interpolator interpolator = null;
        if (!TextUtils.isEmpty(animationBean.timingFunction)) {
            switch (animationBean.timingFunction) {
                case "ease-in":
                    interpolator = new AccelerateInterpolator();
                    break;
                case "ease-in-out":
                    interpolator = new AccelerateDecelerateInterpolator();
                    break;
                case "ease-out":
                    interpolator = new DecelerateInterpolator();
                    break;
                case "linear":
                    interpolator = new LinearInterpolator();
                    break;
                default:
                    try {
                        SingleFunctionParser<Float> mapper
                                = new SingleFunctionParser<>(animationBean.timingFunction, new SingleFunctionParser.FlatMapper<Float>() {
                            @Override
                            public Float map(String raw) {
                                return Float.parseFloat(raw);
                            }
                        });

                        List<Float> params = mapper.parse("cubic-bezier");
                        if(params != null && params.size() == 4) {
                            interpolator = PathInterpolatorCompat.create(params.get(0), params.get(1), params.get(2), params.get(3));
                        }
                    } catch (RuntimeException e) {
                        //ignore
                    }
                    break;
            }
        }
        return interpolator;
    }

    public static void startAnimation(WXSDKInstance instance, WXComponent component, @NonNull WXAnimationBean animationBean, @Nullable String callback) {
        if (component != null) {
            if (component.getHostView() == null) {
                component.postAnimation(new AnimationHolder(animationBean, callback));
            } else {
                try {
                    ObjectAnimator animator = createAnimator(
                            animationBean,
                            component.getHostView(),
                            instance.getInstanceViewPortWidth()
                    );

                    if (animator != null) {
                        Animator.AnimatorListener listener = createAnimatorListener(
                                instance,
                                callback
                        );

                        // Below API 18 the host view is given a hardware layer before the
                        // animation starts.
                        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            component.getHostView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
                        }

                        Interpolator interpolator = createTimeInterpolator(animationBean);

                        if (listener != null) animator.addListener(listener);
                        if (interpolator != null) animator.setInterpolator(interpolator);

                        // The start delay was already set when the animator was built; duration is
                        // set just before starting.
                        animator.setDuration(animationBean.duration);
                        animator.start();
                    }

                } catch (RuntimeException e) {
                    e.printStackTrace();
                    WXLogUtils.e("", e);
                }
            }
        }
    }

    /**
     * Returns with no effect when ref or args is empty or the module has no instance. A null
     * callback is still added, so args always holds three entries in the order ref, args,
     * callback.
     */
    @JSMethod
    public void transition(@Nullable String ref, @Nullable String args, @Nullable String callback) {
        if (TextUtils.isEmpty(ref) || TextUtils.isEmpty(args) || mWXSDKInstance == null) {
            return;
        }

        // Message.obtain takes a message from the shared pool instead of allocating one.
        Message msg = Message.obtain();
        WXDomTask task = new WXDomTask();
        task.instanceId = mWXSDKInstance.getInstanceId();
        task.args = new ArrayList<>();
        task.args.add(ref);
        task.args.add(args);
        task.args.add(callback);

        // transition animation message for the DOM handler
        msg.what = 12;
        msg.obj = task;
        // 1000 / 60 is integer division, so the task is delayed by 16 ms, about one frame at 60
        // Hz.
        WXSDKManager.getInstance().getWXDomManager().sendMessageDelayed(msg, 1000 / 60);
    }

}
