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
 * Tilts the holograms with the device: each reading of gravity along the screen's x and y axes,
 * from -g to g, becomes a shift from 0 to 1 for every hologram added here.
 */
public class HologramHelper implements SensorEventListener {
    private final List<HologramView> mHologramViews = new ArrayList<>();
    private SensorManager mSensorManager;

    public void register(Activity activity) {
        mSensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void unregister() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
            mSensorManager = null;
        }
    }

    public void addHologramView(HologramView view) {
        mHologramViews.add(view);
    }

    /**
     * Once the last hologram is gone, the shared drawing state is let go.
     */
    public void removeHologramView(HologramView view) {
        mHologramViews.remove(view);
        if (mHologramViews.isEmpty()) {
            HologramViewDelegate.getInstance().onDestroy();
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        HologramViewDelegate.getInstance().setShiftX(normalize(event.values[0]));
        HologramViewDelegate.getInstance().setShiftY(normalize(event.values[1]));
        for (HologramView view : mHologramViews) {
            view.update();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private static float normalize(float acceleration) {
        float value = (acceleration / SensorManager.GRAVITY_EARTH + 1f) / 2f;
        return Math.max(0f, Math.min(1f, value));
    }
}
