package com.talsavan.telvara.fragment;

import android.widget.ImageView;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringUtil;

/**
 * Shrinks the like icon as the spring value moves from 0 toward 1.
 */
class ScaleSpringListener extends SimpleSpringListener {
    final ImageView view;
    final TopicFrameLayout layout;

    ScaleSpringListener(TopicFrameLayout layout, ImageView view) {
        this.layout = layout;
        this.view = view;
    }

    @Override
    public void onSpringUpdate(Spring spring) {
        // Get the current animated value.
        double currentValue = spring.getCurrentValue();
        // Map the springs value range from 0 to 1 to 1 to 0.5 to apply it to a view scale.
        float inputScale = 1f;
        float outputScale = 0.5f;
        // The mapping is linear, so a value of 0.5 gives a scale of 0.75, and a value of 1 gives
        // 0.5.
        float mappedValue = (float) SpringUtil.mapValueFromRangeToRange(currentValue, 0, 1, inputScale, outputScale);
        // Apply the mapped value to the icon's scale.
        view.setScaleX(mappedValue);
        view.setScaleY(mappedValue);
    }
}
