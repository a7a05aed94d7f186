package com.dorletia.eutelsatsatellitefinder;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.dorletia.konnectafrica.CordovaHost;

import org.json.JSONArray;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

/** The page's presentPointer calls, and a phone with the two sensors that the pointer needs. */
final class PointerCalls {
    private PointerCalls() {
    }

    /** The azimuth, elevation 45, the polarisation (or false), the two labels and, in antenna mode, the antenna. */
    static JSONArray args(double azimuth, Object polarisation, boolean antennaMode) throws Exception {
        JSONArray args = new JSONArray().put(azimuth).put(45.0).put(polarisation);
        for (int i = 3; i < 9; i++) {
            args.put("");
        }
        args.put("Polarisation").put("Position");
        if (antennaMode) {
            args.put("").put("Antenna").put(30.0);
        }
        return args;
    }

    static SensorManager addSensors(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        return sensorManager;
    }

    /** The Intent that presentPointer starts on a phone with both sensors and the camera allowed. */
    static Intent startedIntent(JSONArray args) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CordovaHost host = new CordovaHost();
        addSensors(host.activity);
        host.plugin("ESPCordovaPlugin").execute("presentPointer", args, new CordovaHost.Answer());
        return shadowOf(host.activity).getNextStartedActivity();
    }
}
