/*
 * Glide target for the avatar on the match card style screen. In both outcomes the currently
 * selected template is applied again, so the preview is refreshed.
 */
package com.talsavan.telvara.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * 头像加载完（或加载失败）后再套用选中的模板，预览不会停在没有样式的状态
 */
class AvatarLoadListener extends SimpleTarget<Bitmap> {
    private final DIYMatchCardStyleActivity activity;

    AvatarLoadListener(DIYMatchCardStyleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        // The bitmap is stored before the template is applied, so the template render can draw it.
        activity.avatarBitmap = resource;
        activity.applyTemplate(activity.selectedTemplate);
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        // On failure avatarBitmap keeps its earlier value, possibly null, and the template is
        // applied with that.
        activity.applyTemplate(activity.selectedTemplate);
    }
}
