package com.bumptech.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.Collections;
import java.util.Set;

/**
 * Found by Glide.get through Class.forName on first use, as the annotation processor's output is.
 * It hands Glide the factory that builds {@link com.talsavan.telvara.GlideRequestManager}, which
 * GlideHelper casts Glide.with(..) to. Manifest parsing stays on, so GlideModules declared in the
 * manifest (com.telvara.tatalib.model.TataGlideModule) are applied too.
 *
 * <p>Generated code, do not modify
 */
@SuppressWarnings("deprecation")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    public GeneratedAppGlideModuleImpl() {
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide,
            @NonNull Registry registry) {
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return true;
    }

    @Override
    @NonNull
    public Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @Override
    @NonNull
    GeneratedRequestManagerFactory getRequestManagerFactory() {
        return new GeneratedRequestManagerFactory();
    }
}
