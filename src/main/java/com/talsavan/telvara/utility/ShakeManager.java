/*
 * A process-wide singleton that watches the accelerometer and also exposes the device vibrator.
 * The sensor is registered once, when the instance is first created. Readings go to the registered
 * listeners only when some axis exceeds shakeThreshold, in m/s², and every listener gets each such
 * event in the order it was added.
 */
package com.talsavan.telvara.utility;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;

import java.util.ArrayList;
import java.util.List;

public class ShakeManager {
    private Context context;
    private static ShakeManager instance;
    private Vibrator vibrator;
    private int shakeThreshold = 30;
    private List<SensorEventListener> listeners;

    private ShakeManager(Context context) {
        // Keeps the application context, so the singleton does not hold on to the activity it was
        // first requested from.
        this.context = context.getApplicationContext();

        initSensors();
    }

    public static ShakeManager getInstance(Context context) {
        // Synchronizing on the class means concurrent first calls create only one instance; the
        // context passed on later calls is ignored.
        synchronized (ShakeManager.class) {
            if (instance == null) {
                instance = new ShakeManager(context);
            }
            return instance;
        }
    }

    private void initSensors() {
        listeners = new ArrayList<>();
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        SensorDispatcher dispatcher = new SensorDispatcher();
        sm.unregisterListener(dispatcher);
        sm.registerListener(dispatcher, sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void vibrate(long milliseconds) {
        vibrator.vibrate(milliseconds);
    }

    /**
     * No duplicate check is made, so a listener added twice is called twice. A listener stays
     * until it is removed with removeShakeListener.
     */
    public void addShakeListener(SensorEventListener listener) {
        listeners.add(listener);
    }

    public void removeShakeListener(SensorEventListener listener) {
        listeners.remove(listener);
    }

    class SensorDispatcher implements SensorEventListener {
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            // Accuracy changes go to every listener, with no threshold check.
            for (SensorEventListener listener : listeners) {
                listener.onAccuracyChanged(sensor, accuracy);
            }
        }

        public void onSensorChanged(SensorEvent event) {
            int sensorType = event.sensor.getType();
            float[] values = event.values;
            if (sensorType == Sensor.TYPE_ACCELEROMETER) {
                // Each axis is checked on its own rather than by combined magnitude: (3, 31, 9)
                // passes on the y axis, while (20, 20, 20) does not.
                if ((Math.abs(values[0]) > shakeThreshold) || (Math.abs(values[1]) > shakeThreshold)
                        || (Math.abs(values[2]) > shakeThreshold)) {
                    for (SensorEventListener listener : listeners) {
                        listener.onSensorChanged(event);
                    }
                }
            }
        }
    }
}
