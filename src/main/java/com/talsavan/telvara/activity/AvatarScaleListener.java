package com.talsavan.telvara.activity;

import android.widget.ImageView;

import com.facebook.rebound.d;
import com.facebook.rebound.e;
import com.facebook.rebound.l;

class AvatarScaleListener extends d {

    final ImageView icon;

    final LabelTopicActivity activity;

    AvatarScaleListener(LabelTopicActivity activity, ImageView icon) {
        this.activity = activity;
        this.icon = icon;
    }

    @Override
    public void a(e spring) {
        float scale = (float) l.a(spring.b(), 0.0, 1.0, 1, 0.5);
        // One computed scale is applied to both axes, so the like icon keeps its aspect ratio.
        icon.setScaleX(scale);
        icon.setScaleY(scale);
    }

}
