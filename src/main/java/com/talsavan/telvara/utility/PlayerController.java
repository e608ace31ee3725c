/*
 * Turns orientation-sensor angles into a one-shot rotate callback. start drops any earlier sensor
 * listener and resets the rotated flag. The new listener fires onRotate on the first landscape
 * reading while auto-rotate is on, then stays quiet until a near-upright reading clears the flag.
 * stop disables the sensor listener.
 */
package com.talsavan.telvara.utility;

import android.content.Context;
import android.provider.Settings;
import android.view.OrientationEventListener;

/**
 * Watches the device orientation while a video feed plays: turning the phone to landscape (with
 * the system's auto-rotate on) calls onRotate once; it can fire again after the phone is back
 * upright.
 */
public class PlayerController {

    public interface OnRotateListener {
        void onRotate();
    }

    private final Context context;
    private OrientationEventListener sensorListener;
    private OnRotateListener onRotateListener;
    private boolean rotated;

    public PlayerController(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setOnRotateListener(OnRotateListener listener) {
        this.onRotateListener = listener;
    }

    /**
     * Starts listening (again); the current position counts as upright.
     */
    public void start(Context context) {
        // Disables a listener left from an earlier start, so two never run at once.
        stop();
        rotated = false;
        sensorListener = new OrientationEventListener(context.getApplicationContext()) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation == ORIENTATION_UNKNOWN) {
                    return;
                }
                // Landscape means within 30 degrees of 90 or 270, e.g. 100 counts but 50 does not,
                // and upright means within 20 degrees of 0. Readings between the bands leave the
                // flag alone, so tilting back only to 45 does not re-arm the callback.
                boolean landscape = (orientation > 60 && orientation < 120) || (orientation > 240 && orientation < 300);
                boolean upright = orientation < 20 || orientation > 340;
                if (landscape && !rotated && isAutoRotateOn()) {
                    rotated = true;
                    if (onRotateListener != null) {
                        onRotateListener.onRotate();
                    }
                } else if (upright) {
                    rotated = false;
                }
            }
        };
        if (sensorListener.canDetectOrientation()) {
            sensorListener.enable();
        }
    }

    public void stop() {
        if (sensorListener != null) {
            sensorListener.disable();
            sensorListener = null;
        }
    }

    private boolean isAutoRotateOn() {
        try {
            return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 1;
        } catch (Settings.SettingNotFoundException e) {
            return false;
        }
    }
}
