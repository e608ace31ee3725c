// Stand-in for MagicWindow's cn.magicwindow.Session: session analytics can't be had here; the calls
// only return.
package cn.magicwindow;

import android.content.Context;

public class Session {
    public static void setAutoSession(Context context) {
    }

    public static void onKillProcess() {
    }
}
