package com.lanrenia.summer;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Listens to the accelerometer and reports shakes. A shake is a change of acceleration between two
 * sensor events larger than the threshold (m/s^2), at least interval ms after the previous shake
 * (or after listening started). Every sensor event is also passed on as onAccelerationChanged.
 */
public class ShakeManager {

    private static Context aContext = null;
    private static SensorManager sensorManager;
    private static ShakeListener listener;
    private static float threshold;
    private static int interval;
    private static boolean running = false;

    /** Time of the last shake, or of the start of listening, in SystemClock.elapsedRealtime ms. */
    private static long lastShake;
    private static boolean hasLast;
    private static float lastX;
    private static float lastY;
    private static float lastZ;

    /** True when the device has an accelerometer. The context is kept for startListening. */
    public static boolean isSupported(Context context) {
        aContext = context;
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return manager != null && manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null;
    }

    public static boolean isListening() {
        return running;
    }

    public static void stopListening() {
        running = false;
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

    /** Needs isSupported to have been called first, for the context. */
    public static void startListening(ShakeListener shakeListener, int threshold, int interval) {
        ShakeManager.listener = shakeListener;
        ShakeManager.threshold = threshold;
        ShakeManager.interval = interval;
        sensorManager = (SensorManager) aContext.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            lastShake = SystemClock.elapsedRealtime();
            hasLast = false;
            running = sensorManager.registerListener(sensorEventListener, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    private static final SensorEventListener sensorEventListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            if (hasLast) {
                float dx = x - lastX;
                float dy = y - lastY;
                float dz = z - lastZ;
                double change = Math.sqrt(dx * dx + dy * dy + dz * dz);
                long now = SystemClock.elapsedRealtime();
                if (change > threshold && now - lastShake >= interval) {
                    float shakeTime = now - lastShake;
                    lastShake = now;
                    listener.onShake(shakeTime);
                }
            }
            lastX = x;
            lastY = y;
            lastZ = z;
            hasLast = true;
            listener.onAccelerationChanged(x, y, z);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };
}
