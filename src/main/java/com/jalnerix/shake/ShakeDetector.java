/*
 * Turns accelerometer readings into listener calls. register attaches it at game rate only when
 * the device has an accelerometer and keeps the manager, so unregister does nothing otherwise.
 * Each reading's vector length, less standard gravity, is compared with the sensitivity, and a hit
 * at least a second after the previous one calls toggleShake.
 */
package com.jalnerix.shake;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Tells its listener of a shake: an acceleration beyond the sensitivity (in m/s², without
 * gravity), at most once a second.
 */
public class ShakeDetector implements SensorEventListener {
    private static final long QUIET_MILLIS = 1000;
    private final ShakeListener listener;
    private SensorManager sensorManager;
    private int sensitivity = 18;
    private long lastShake;

    public ShakeDetector(ShakeListener listener) {
        this.listener = listener;
    }

    public void setSensitivity(int sensitivity) {
        this.sensitivity = sensitivity;
    }

    public void register(SensorManager manager) {
        Sensor accelerometer = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            sensorManager = manager;
            manager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void unregister() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        // At rest the length is about 9.81, so the force is near 0. A reading of length 30 gives
        // about 20.2, which passes the default 18.
        double force = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
        long now = System.currentTimeMillis();
        // lastShake starts at 0, so the first strong reading always passes the quiet check.
        if (force > sensitivity && now - lastShake > QUIET_MILLIS) {
            lastShake = now;
            listener.toggleShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
