/*
 * Static shortcuts to the Glide singleton and to request managers; the casts succeed only when
 * Glide returns GlideRequestManager instances, otherwise they throw ClassCastException.
 */
package com.talsavan.telvara;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.bumptech.glide.Glide;

public final class GlideHelper {
    public static Glide getGlide(Context context) {
        return Glide.get(context);
    }

    public static GlideRequestManager getRequestManager(Context context) {
        return (GlideRequestManager) Glide.with(context);
    }

    public static GlideRequestManager getRequestManagerForActivity(FragmentActivity activity) {
        return (GlideRequestManager) Glide.with(activity);
    }
}
