/*
 * Robolectric tests of the satellite pointer screen, checking the pixels it draws. open builds the
 * screen from the Intent that presentPointer starts and adds both sensors before setup runs the
 * lifecycle. It then raises the camera surface by hand and feeds twenty identical tilt and compass
 * readings. draw renders the overlay into a bitmap. ringTop and polar read pixels at points that
 * the assertions expect. Because the activity keeps its last readings in static fields, open
 * clears them before sending new readings, so a later open in the same test starts fresh.
 */
package com.dorletia.eutelsatsatellitefinder;

import static com.dorletia.eutelsatsatellitefinder.PointerCalls.addSensors;
import static com.dorletia.eutelsatsatellitefinder.PointerCalls.args;
import static com.dorletia.eutelsatsatellitefinder.PointerCalls.startedIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.Button;

import com.dorletia.konnectafrica.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class CameraPreviewActivityTest {
    /**
     * The ring colour expected when the satellite's azimuth is 290, 20 degrees away from the
     * camera's 270.
     */
    private static final int ORANGE = Color.rgb(255, 165, 0);

    private ActivityController<CameraPreviewActivity> controller;
    private SensorManager sensors;
    private CameraPreviewActivity activity;
    private CameraAugmentedView preview;
    private DrawAugmentedView overlay;

    /** Opens the pointer screen from what presentPointer starts, with its camera surface up and steady sensor readings. */
    private void open(JSONArray args) throws Exception {
        // The screen gets exactly the extras the plugin builds, since startedIntent runs
        // presentPointer in a separate host and returns what it started.
        controller = Robolectric.buildActivity(CameraPreviewActivity.class, startedIntent(args));
        // Sensors must exist before setup runs onCreate and onResume; the lifecycle test later
        // counts two listeners on this manager.
        sensors = addSensors(controller.get());
        activity = controller.setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Child 0 is taken as the camera preview and child 1 as the overlay drawn above it; both
        // casts fail if that order changes.
        preview = (CameraAugmentedView) content.getChildAt(0);
        overlay = (DrawAugmentedView) content.getChildAt(1);

        // The fake holder never calls its callbacks itself, so each one is told the surface
        // exists; the first test then expects the camera to be previewing.
        FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // The surface takes the overlay's size, so the preview and the drawing share one area.
        holder.emitSurfaceChanged(PixelFormat.RGBA_8888, overlay.getWidth(), overlay.getHeight());

        // The phone's camera looks west (azimuth 270) and 45 degrees up.
        CameraPreviewActivity.accelerometerValues = null;
        CameraPreviewActivity.magneticValues = null;
        // Gravity of 6.937 on y and -6.937 on z totals about 9.81, split evenly, which gives the
        // 45-degree tilt; a field only along x gives azimuth 270.
        for (int i = 0; i < 20; i++) {
            send(sensors, Sensor.TYPE_ACCELEROMETER, 0f, 6.937f, -6.937f);
            send(sensors, Sensor.TYPE_MAGNETIC_FIELD, 20f, 0f, 0f);
        }
    }

    /**
     * Sends one event from the manager's default sensor of that type to every registered listener.
     */
    private static void send(SensorManager sensors, int type, float... values) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(type)).setValues(values).build());
    }

    /**
     * ARGB_8888 keeps undrawn pixels at 0, fully transparent, which several assertions compare
     * against.
     */
    private Bitmap draw() {
        Bitmap bitmap = Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888);
        // The first onDraw of the process draws nothing, so draw twice.
        overlay.draw(new Canvas(bitmap));
        overlay.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The colour of the ring of the given radius, at its top, around the centre of the screen. */
    private int ringTop(Bitmap bitmap, int radius) {
        // At w360dp and xxhdpi the screen is 1080 pixels wide, so centre is 540; a radius of
        // centre - 150 samples 390 pixels above the middle.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2 - radius);
    }

    /**
     * Angles run anticlockwise from the right-hand side, with 90 straight up; y is subtracted
     * because screen y grows downward.
     */
    private int polar(Bitmap bitmap, int centreY, double radius, double degrees) {
        return bitmap.getPixel((int) (bitmap.getWidth() / 2.0 + radius * Math.cos(Math.toRadians(degrees))),
                (int) (centreY - radius * Math.sin(Math.toRadians(degrees))));
    }

    @Test
    public void pointerStartsThePreviewAndDrawsWhereTheSatelliteIs() throws Exception {
        open(args(270, false, false));
        // Opening the screen alone must leave the camera previewing.
        assertTrue(shadowOf(preview.mCamera).isPreviewing());
        Bitmap centred = draw();
        int centre = centred.getWidth() / 2;
        // With the satellite's azimuth equal to the camera's 270, the ring's top is green.
        assertEquals(Color.GREEN, ringTop(centred, centre - 150));
        // The satellite's blue dot sits at the screen centre, where the camera points.
        assertEquals(Color.rgb(0, 120, 255), centred.getPixel(centre, centred.getHeight() / 2));
        assertEquals(Color.RED, centred.getPixel(centre - 1, centred.getHeight() - 50));
        assertEquals(Color.RED, centred.getPixel(centred.getWidth() - 30, (centred.getHeight() - 110) / 2 - 1));

        // Leaving the screen stops its two sensor listeners, and coming back starts them again.
        controller.pause().stop();
        // Both listeners go away once the screen is paused and stopped.
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        controller.restart().resume();
        assertEquals(2, shadowOf(sensors).getListeners().size());

        // Reopening at azimuth 290 gives an orange ring 70 pixels inside the half-width.
        open(args(290, false, false));
        assertEquals(ORANGE, ringTop(draw(), centre - 70));

        // Azimuth 100 lies far behind the camera: the ring at centre - 120 is red and nothing is
        // drawn at centre - 150.
        open(args(100, false, false));
        Bitmap offScreen = draw();
        assertEquals(Color.RED, ringTop(offScreen, centre - 120));
        assertEquals(0, ringTop(offScreen, centre - 150));

        // Straight above, the satellite sits 120 pixels inside the top edge.
        open(args(270, false, false).put(1, 90.0));
        assertEquals(Color.rgb(0, 120, 255), draw().getPixel(centre, 120 + 60));
    }

    @Test
    public void polarisationButtonSwitchesBetweenCameraAndPolarisationView() throws Exception {
        // A polarisation of 12.0 makes the plugin send the Polarisation label, so the button shows
        // it.
        open(args(270, 12.0, false));
        Button button = activity.findViewById(R.id.buttonPola);
        assertEquals("Polarisation", button.getText().toString());

        // In polarisation view the camera preview stops, and the button switches to the Position
        // label.
        button.performClick();
        assertFalse(shadowOf(preview.mCamera).isPreviewing());
        assertEquals("Position", button.getText().toString());
        Bitmap view = draw();
        // Truncation to int picks the row of the ring centre that both polarisation tests sample.
        int ringY = (int) (view.getHeight() * 0.6228070175438597 - 42);
        assertEquals(Color.rgb(20, 30, 60), view.getPixel(5, 5));
        // Polarisation 12 plus 90 puts the red mark 12 degrees left of straight up, at radius 127.
        assertEquals(Color.RED, polar(view, ringY, 127, 12 + 90));

        button.performClick();
        assertTrue(shadowOf(preview.mCamera).isPreviewing());
        assertEquals("Polarisation", button.getText().toString());
        // Back in camera mode the overlay leaves the corner transparent.
        assertEquals(0, draw().getPixel(5, 5));
    }

    @Test
    public void antennaModeDrawsTheTurnedAntennaAndTheReferenceLine() throws Exception {
        // Antenna mode adds the Antenna label and an angle offset of 30.
        open(args(270, 12.0, true));
        activity.findViewById(R.id.buttonPola).performClick();

        Bitmap view = draw();
        int ringY = (int) (view.getHeight() * 0.6228070175438597 - 42);
        // Antenna mode draws a different background from the plain polarisation view.
        assertEquals(Color.rgb(45, 20, 60), view.getPixel(5, 5));
        assertEquals(Color.rgb(0, 188, 212), view.getPixel(view.getWidth() / 2, ringY));
        // The offset of 30 turns the green reference line from 90 to 60 degrees.
        assertEquals(Color.GREEN, polar(view, ringY, 337, 90 - 30));
        // The red mark is turned by the same offset: 12 + 90 - 30 = 72 degrees.
        assertEquals(Color.RED, polar(view, ringY, 337, 12 + 90 - 30));
    }
}
