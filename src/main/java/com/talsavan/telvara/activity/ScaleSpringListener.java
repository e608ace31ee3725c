/*
 * Scales a like icon as a shared spring moves, so the icon shrinks while pressed and springs back
 * on release.
 */
package com.talsavan.telvara.activity;

import android.widget.ImageView;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringUtil;

class ScaleSpringListener extends SimpleSpringListener {
    final VideoFeedListActivity.VideoFeedItemBinder binder;
    final ImageView likeIcon;

    ScaleSpringListener(VideoFeedListActivity.VideoFeedItemBinder binder, ImageView likeIcon) {
        this.binder = binder;
        this.likeIcon = likeIcon;
    }

    @Override
    public void onSpringUpdate(Spring spring) {
        // Maps spring values 0 to 1 linearly onto scales 1 to 0.5, so an end value of 1 halves the
        // icon; for example, a current value of 0.5 gives a scale of 0.75.
        float mapValue = (float) SpringUtil.mapValueFromRangeToRange(spring.getCurrentValue(), 0, 1, 1, 0.5);
        likeIcon.setScaleX(mapValue);
        likeIcon.setScaleY(mapValue);
    }
}
