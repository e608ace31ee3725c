/*
 * Glide module that makes Glide keep its request on each view under the glide_target_id key
 * instead of the view's plain tag, leaving setTag free; it registers no components.
 */
package com.telvara.tatalib.model;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.request.target.ViewTarget;
import com.telvara.tatalib.R;

public class TataGlideModule implements GlideModule {
	
	@Override
	public void applyOptions(Context context, GlideBuilder builder) {
		ViewTarget.setTagId(R.id.glide_target_id);
	}

	@Override
	public void registerComponents(Context context, Glide glide, Registry registry) {
	}
}
