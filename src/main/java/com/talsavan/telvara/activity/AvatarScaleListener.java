/*
 * Drives the like icon's press animation: as a rebound spring moves, its current value is turned
 * into a uniform scale for the given icon.
 */
package com.talsavan.telvara.activity;

import android.widget.ImageView;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringUtil;

class AvatarScaleListener extends SimpleSpringListener {

    final ImageView icon;

    final LabelTopicActivity activity;

    AvatarScaleListener(LabelTopicActivity activity, ImageView icon) {
        this.activity = activity;
        this.icon = icon;
    }

    @Override
    public void onSpringUpdate(Spring spring) {
        // Maps spring values 0..1 onto scales 1..0.5, so 0 keeps full size, 1 halves the icon, and
        // 0.4 gives 0.8.
        float scale = (float) SpringUtil.mapValueFromRangeToRange(spring.getCurrentValue(), 0.0, 1.0, 1, 0.5);
        icon.setScaleX(scale);
        icon.setScaleY(scale);
    }

}
