// Stand-in for Fabric's io.fabric.sdk.android.Fabric: crash reporting can't be had here, so with()
// only keeps the kits it was given and reports nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private static Kit[] kits = new Kit[0];

    public static void with(Context context, Kit... kits) {
        Fabric.kits = kits;
    }
}
