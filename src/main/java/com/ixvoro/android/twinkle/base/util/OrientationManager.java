/*
 * Turns raw accelerometer readings into coarse rotation callbacks for any number of weakly held
 * listeners. A lazily created singleton owns the sensor registration. The first addListener
 * registers the handler, and removeListener unregisters it once the list is empty. Each sensor
 * event is converted to an angle and pushed to every live listener, but only when the angle falls
 * inside one of two bands.
 */
package com.ixvoro.android.twinkle.base.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;

import com.ixvoro.android.twinkle.base.AppContext;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * description: 通过加速度传感器监听设备横竖屏方向
 */
public class OrientationManager {
    /**
     * Weak references let listeners be collected without a call to removeListener; cleared entries
     * are pruned during notify and remove. The copy-on-write list allows removal inside these
     * loops because each loop walks a snapshot.
     */
    private CopyOnWriteArrayList<WeakReference<OrientationCallback>> listeners;

    private SensorManager sensorManager;
    private Sensor sensor;
    private SensorEventHandler sensorListener;
    /**
     * Guards registration so that repeated addListener calls register the sensor handler once.
     */
    private AtomicBoolean registered;

    private static volatile OrientationManager instance = null;

    private OrientationManager() {
        listeners = new CopyOnWriteArrayList<WeakReference<OrientationCallback>>();
        sensorManager = (SensorManager) AppContext.getContext().getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorListener = new SensorEventHandler();
        registered = new AtomicBoolean(false);
    }

    /**
     * Double-checked locking; volatile on instance makes the fully constructed object visible to
     * other threads.
     */
    public static OrientationManager getInstance() {
        if (instance == null) {
            synchronized (OrientationManager.class) {
                if (instance == null) {
                    instance = new OrientationManager();
                }
            }
        }

        return instance;
    }

    public synchronized void addListener(OrientationCallback listener) {
        listeners.add(new WeakReference<OrientationCallback>(listener));
        registerSensor();
    }

    private void registerSensor() {
        if (!registered.get()) {
            sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_UI);
            registered.set(true);
        }
    }

    public synchronized void removeListener(OrientationCallback listener) {
        for (WeakReference<OrientationCallback> callbackWeakReference : listeners) {
            // Drops the given listener, matched by equals, together with any entry whose referent
            // has been collected.
            if (callbackWeakReference.get() == null || (callbackWeakReference.get() != null && callbackWeakReference.get().equals(listener)))
                listeners.remove(callbackWeakReference);
        }

        if (listeners.size() == 0) {
            unregisterSensor();
        }
    }

    private void unregisterSensor() {
        sensorManager.unregisterListener(sensorListener);
        registered.set(false);
    }

    private void notifyListeners(int orientation) {
        for (WeakReference<OrientationCallback> listener : listeners) {
            if (listener.get() == null)
                listeners.remove(listener);
            else
                listener.get().onOrientationChanged(orientation);
        }
    }

    public class SensorEventHandler implements SensorEventListener {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // 判断设备处于横排还是竖排
            float[] values = event.values;
            int ux = 0;
            int uy = 1;
            int uz = 2;
            int orientation = -1;
            // Readings are negated before use. Orientation stays -1, and nothing is reported, when
            // x² + y² is below a quarter of z², that is, when the device lies too flat for the
            // angle to be meaningful.
            float x = -values[ux];
            float y = -values[uy];
            float z = -values[uz];
            float magnitude = x * x + y * y;
            // Don't trust the angle if the magnitude is small compared to the z value
            if (magnitude * 4 >= z * z) {
                float oneEightyOverPi = 57.29577957855f;
                float angle = (float) Math.atan2(-y, x) * oneEightyOverPi;
                // atan2 gives the angle in degrees, and orientation is 90 minus it, normalized to
                // 0-359. Example: values (9.8, 0, 0) give x = -9.8, y = 0, angle 180, orientation
                // -90, normalized to 270.
                orientation = 90 - Math.round(angle);
                // normalize to 0 - 359 range
                while (orientation >= 360) {
                    orientation -= 360;
                }
                while (orientation < 0) {
                    orientation += 360;
                }
            }
            // 270 falls in 226-314 and reports ROTATION_0; 316-359 and 1-44 report ROTATION_90.
            // Anything else, including exactly 0, 315 and -1, sends nothing.
            if (orientation > 225 && orientation < 315)
                notifyListeners(Surface.ROTATION_0);
            else if ((orientation > 315 && orientation < 360) || (orientation > 0 && orientation < 45))
                notifyListeners(Surface.ROTATION_90);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {

        }
    }

    public interface OrientationCallback {
        void onOrientationChanged(int orientation);
    }
}
