/*
 * Lays out a HologramView at 200 by 120 pixels and inspects real rendered pixels. One test draws
 * each child layer alone and checks that the composed view takes each pixel from the layer its
 * mask tile selects, or else from the background. The other registers a HologramHelper with a
 * simulated accelerometer and checks that a tilt reading changes the colours drawn. The view must
 * be measured and laid out before draw, because draw sizes the bitmap from it.
 */
package com.dranotix.hologram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HologramViewTest {
    private static Bitmap draw(View view) {
        // createBitmap rejects zero sizes, so a view that has not been laid out would fail here.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void eachLayerShowsThroughItsOwnMask() {
        HologramView hologram = new HologramView(Robolectric.buildActivity(Activity.class).setup().get());
        hologram.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
        hologram.layout(0, 0, 200, 120);
        Bitmap drawn = draw(hologram);

        // Row 1 of the 16px mask tiles: x 0 on a verified stripe, x 3 on a ticketmaster check only,
        // x 5 on neither, where the background shows.
        assertEquals(draw(hologram.getChildAt(2)).getPixel(32, 33), drawn.getPixel(32, 33));
        assertEquals(draw(hologram.getChildAt(1)).getPixel(35, 33), drawn.getPixel(35, 33));
        assertEquals(draw(hologram.getChildAt(0)).getPixel(37, 33), drawn.getPixel(37, 33));
        // This rules out a background that matches the check layer, which would let the checks
        // above pass trivially.
        assertNotEquals(drawn.getPixel(35, 33), drawn.getPixel(37, 33));
    }

    @Test
    public void tiltingTheDeviceShiftsTheHologramsColours() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HologramView hologram = new HologramView(activity);
        hologram.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
        hologram.layout(0, 0, 200, 120);
        SensorManager sensors = (SensorManager) activity.getSystemService(Activity.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The helper can only find the sensor if the shadow SensorManager lists it.
        shadowOf(sensors).addSensor(accelerometer);
        HologramHelper helper = new HologramHelper();
        // The helper is registered and the view added before the level baseline is drawn, and that
        // happens before any reading arrives.
        helper.register(activity);
        helper.addHologramView(hologram);
        Bitmap level = draw(hologram);

        // Full gravity on the x axis and none on y or z, as if the device lay on its side.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{SensorManager.GRAVITY_EARTH, 0f, 0f}).build());
        Bitmap tilted = draw(hologram);

        assertNotEquals(level.getPixel(100, 60), tilted.getPixel(100, 60));
        // Removes the view and then unregisters the helper, the reverse of setup.
        helper.removeHologramView(hologram);
        helper.unregister();
    }
}
