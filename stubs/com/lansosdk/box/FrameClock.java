// Stand-in for the LanSo video SDK's com.lansosdk.box.FrameClock: turns the times of recorded
// frames into the times written to the file when the record speed is not 1 (2.0 plays twice as
// fast). Each adjust call gives the output time for an input time; the gap since the previous
// frame is divided by the speed.
package com.lansosdk.box;

public class FrameClock {

    private float speed = 1.0f;
    private long lastIn = -1;
    private long lastOut = 0;

    public FrameClock() {
    }

    public void start() {
        reset();
    }

    public void reset() {
        lastIn = -1;
        lastOut = 0;
    }

    public void setSpeed(float speed) {
        if (speed > 0) {
            this.speed = speed;
        }
    }

    public long adjustTimestamp(long in) {
        if (lastIn < 0) {
            lastIn = in;
            lastOut = in;
            return in;
        }
        long delta = in - lastIn;
        if (delta < 0) {
            // An earlier time than the last one: drop the frame.
            return -1;
        }
        lastIn = in;
        lastOut = lastOut + (long) (delta / speed);
        return lastOut;
    }

    public long adjustTimeStamp(long in) {
        return adjustTimestamp(in);
    }

    public long adjustTime(long in) {
        return adjustTimestamp(in);
    }
}
