/*
 * Scales an ImageView down as a rebound spring moves. Each update maps the spring's current value
 * linearly from 0–1 onto a scale of 1.0–0.5 and applies it to both axes, so 0.5 gives 0.75.
 */
package com.talsavan.telvara.activity;

import android.widget.ImageView;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringUtil;

class MainPageScaleListener extends SimpleSpringListener {
    final MainPageActivity activity;
    final ImageView imageView;

    MainPageScaleListener(MainPageActivity activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public void onSpringUpdate(Spring spring) {
        double currentValue = spring.getCurrentValue();

        // 弹簧值 0 ~ 1 对应图片缩放 1.0 ~ 0.5
        double mScale = SpringUtil.mapValueFromRangeToRange(currentValue, 0.0, 1, 1.0, 0.5);


        // The mapping is not clamped: an overshoot to 1.2 gives 0.4.
        imageView.setScaleX((float) mScale);
        imageView.setScaleY((float) mScale);

    }
}
