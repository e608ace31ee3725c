package com.talsavan.telvara;

import android.graphics.Bitmap;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

// Request options whose setters return GlideOptions so calls can be chained.
public final class GlideOptions extends RequestOptions implements Cloneable {

    /**
     * Each override forwards to RequestOptions and casts the result. A superclass method returning
     * a plain RequestOptions would make the cast throw.
     */
    @Override
    @CheckResult
    public final GlideOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return (GlideOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    @CheckResult
    public final GlideOptions a(boolean flag) {
        return (GlideOptions) super.a(flag);
    }

    @Override
    @CheckResult
    public final GlideOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (GlideOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    @CheckResult
    public final GlideOptions priority(@NonNull Priority priority) {
        return (GlideOptions) super.priority(priority);
    }

    @Override
    @CheckResult
    public final GlideOptions a(@DrawableRes int resourceId) {
        return (GlideOptions) super.a(resourceId);
    }

    @Override
    @CheckResult
    public final GlideOptions b(@DrawableRes int resourceId) {
        return (GlideOptions) super.b(resourceId);
    }

    @Override
    @CheckResult
    public final GlideOptions b(boolean flag) {
        return (GlideOptions) super.b(flag);
    }

    @Override
    @CheckResult
    public final GlideOptions override(int width, int height) {
        return (GlideOptions) super.override(width, height);
    }

    @Override
    @CheckResult
    public final GlideOptions b(@NonNull com.bumptech.glide.c.h value) {
        return (GlideOptions) super.b(value);
    }

    @Override
    @CheckResult
    public final GlideOptions clone() {
        return (GlideOptions) super.clone();
    }

    @Override
    @CheckResult
    public final <T> GlideOptions set(@NonNull Option<T> option, @NonNull T value) {
        return (GlideOptions) super.set(option, value);
    }

    @Override
    @CheckResult
    public final GlideOptions decode(@NonNull Class<?> resourceClass) {
        return (GlideOptions) super.decode(resourceClass);
    }

    @Override
    @CheckResult
    public final GlideOptions a(@NonNull com.bumptech.glide.c.b_2 value) {
        return (GlideOptions) super.a(value);
    }

    @Override
    @CheckResult
    public final GlideOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (GlideOptions) super.downsample(strategy);
    }

    @Override
    @CheckResult
    public final GlideOptions d() {
        return (GlideOptions) super.d();
    }

    @Override
    @CheckResult
    public final GlideOptions e() {
        return (GlideOptions) super.e();
    }

    @Override
    @CheckResult
    public final GlideOptions f() {
        return (GlideOptions) super.f();
    }

    @Override
    @CheckResult
    public final GlideOptions a(@NonNull Transformation<Bitmap> transformation) {
        return (GlideOptions) super.a(transformation);
    }

    @Override
    @CheckResult
    public final GlideOptions apply(@NonNull RequestOptions options) {
        // The argument may be any RequestOptions. The result is still typed as GlideOptions, so
        // chaining continues.
        return (GlideOptions) super.apply(options);
    }

    @Override
    public final GlideOptions g() {
        return (GlideOptions) super.g();
    }

    @Override
    public final GlideOptions h() {
        return (GlideOptions) super.h();
    }
}
