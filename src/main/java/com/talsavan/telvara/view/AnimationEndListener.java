/*
 * Implements Animation.AnimationListener with all three callbacks empty, so a subclass overrides
 * only the callback it needs, such as onAnimationEnd.
 */
package com.talsavan.telvara.view;

import android.view.animation.Animation;

/**
 * 只关心动画结束的 AnimationListener，其余回调为空实现。
 */
public class AnimationEndListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
