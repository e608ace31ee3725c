// Stand-in for the LanSo video SDK's com.lansosdk.box.LogHelper: checks that frame times keep
// growing and logs those that do not.
package com.lansosdk.box;

import android.util.Log;

public class LogHelper {

    private final String tag;
    private long lastTimestamp = Long.MIN_VALUE;

    public LogHelper(String tag) {
        this.tag = tag;
    }

    /**
     * True when ptsUs is later than the time last accepted.
     */
    public boolean checkTimestamp(long ptsUs) {
        if (ptsUs > lastTimestamp) {
            lastTimestamp = ptsUs;
            return true;
        }
        Log.w(tag, "frame time " + ptsUs + " is not after " + lastTimestamp + ", skipped");
        return false;
    }
}
