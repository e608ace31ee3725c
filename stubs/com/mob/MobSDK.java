// Stand-in for MobSDK's com.mob.MobSDK (ShareSDK init): the sharing service can't be had here;
// init only keeps the context.
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
