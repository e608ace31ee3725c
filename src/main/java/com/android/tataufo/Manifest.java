/*
 * Exposes the name of this app's custom push-message permission as a constant.
 */
package com.android.tataufo;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.android.tataufo.permission.JPUSH_MESSAGE";
    }
}
