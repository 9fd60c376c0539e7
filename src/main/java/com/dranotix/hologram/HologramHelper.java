package com.dranotix.hologram;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves the hologram of the registered views with the device's tilt: each accelerometer reading
 * becomes a shift for the shared delegate (x in [-1, 1], y in [0, 1], which the delegate remaps),
 * then every view redraws.
 */
public class HologramHelper implements SensorEventListener {
    private final List<HologramView> hologramViews = new ArrayList<>();
    private SensorManager sensorManager;

    public void register(Activity activity) {
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void unregister() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
    }

    public void addHologramView(HologramView view) {
        hologramViews.add(view);
    }

    public void removeHologramView(HologramView view) {
        hologramViews.remove(view);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        HologramViewDelegate delegate = HologramViewDelegate.getInstance();
        delegate.setShiftX(clamp(event.values[0] / SensorManager.GRAVITY_EARTH));
        delegate.setShiftY((clamp(event.values[1] / SensorManager.GRAVITY_EARTH) + 1f) / 2f);
        for (HologramView view : hologramViews) {
            view.update();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private static float clamp(float value) {
        return Math.max(-1f, Math.min(1f, value));
    }
}
