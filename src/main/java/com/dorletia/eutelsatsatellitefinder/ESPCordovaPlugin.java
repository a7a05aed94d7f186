/*
 * Connects a Cordova JavaScript call to a native camera pointing screen. execute routes the
 * presentPointer action to presentPointer, which unpacks the pointing angles and label strings
 * from the argument array into fields. It then launches CameraPreviewActivity at once or, without
 * camera permission, requests it and lets onRequestPermissionResult launch later. Because of that
 * deferred path, the fields are the only channel between parsing and launchPointer, so they must
 * keep the latest call's values until the launch happens.
 */
package com.dorletia.eutelsatsatellitefinder;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.util.Log;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PermissionHelper;
import org.json.JSONArray;
import org.json.JSONException;

public class ESPCordovaPlugin extends CordovaPlugin {
    private static final String TAG = "ESPCordovaPlugin";
    private static final String PRESENT_POINTER ="presentPointer";
    /**
     * Checked again in onRequestPermissionResult to recognise the answer to this plugin's own
     * camera request.
     */
    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 777; // Application-defined request code

    // Other variables for easy access
    private String mPackageName = null;
    private Resources mResources = null;
    private String antenna = null;
    private double angleOffset = 0;
    /**
     * True only after a 14-argument call, and reset on every call so an earlier long call does not
     * carry antenna data into a shorter one; launchPointer adds antenna and angleOffset as extras
     * only when it is set.
     */
    private boolean hasNewPola = false;

    private Double azimuth = null;
    private Double elevation = null;
    private Double polarisation = null;
    private String languepola = null;
    private String langueposition = null;

    /**
     * Looks up a resource id by name in the app's own package, caching Resources and the package
     * name on first use; getIdentifier returns 0 when no resource of that type and name exists.
     */
    private int getResourceId(String type, String resourceName){
        if(mResources == null)
            mResources = webView.getContext().getResources();
        if(mPackageName == null)
            mPackageName = webView.getContext().getPackageName();
        return mResources.getIdentifier(resourceName, type, mPackageName);
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {

            try {
                if(PRESENT_POINTER.equals(action)) {
                    presentPointer(args, callbackContext);
                }

                // Every action, known or not, returns true without a success callback; the
                // callback is only used when an exception is thrown, such as a JSONException from
                // a missing argument.
                return true; // this function has no error messages to return so just return true at the end of the method

            } catch(Exception e) {
                callbackContext.error(e.getMessage());
                return false;
            }
    }

    /**
     * Launch the custom camera
     */
    private void launchPointer() {
        Context context = this.cordova.getActivity().getApplicationContext();
        Sensor sensorOrientation = null;
        Sensor sensorMagnetometer = null;
        SensorManager sensorManager = (SensorManager) cordova.getActivity().getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            sensorOrientation = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            sensorMagnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        }
        // The camera screen opens only if both sensors exist; if either is missing, or the sensor
        // service is unavailable, the alert dialog is shown instead.
        if(sensorOrientation != null && sensorMagnetometer != null) {
            Intent intent = new Intent(context, CameraPreviewActivity.class);
            intent.putExtra("azimuth",azimuth);
            intent.putExtra("elevation",elevation);
            // Polarisation and its label go in only when polarisation was supplied, so both keys
            // are absent from the intent otherwise.
            if(polarisation!=null) {
                intent.putExtra("polarisation",polarisation);
                intent.putExtra("languepola",languepola);
            }
            intent.putExtra("langueposition",langueposition);
            if(hasNewPola){
                intent.putExtra("antenna",antenna);
                intent.putExtra("angleOffset",angleOffset);
            }
            cordova.getActivity().startActivity(intent);
        }
        else {
            final AlertDialog.Builder dialog = new AlertDialog.Builder(cordova.getActivity());
            // Message, title and icon are resolved by name at run time, so they come from the
            // string and drawable resources the host app defines.
            dialog.setMessage(getResourceId("string", "nosensortext"));
            dialog.setTitle(getResourceId("string", "nosensortitle"));
            dialog.setCancelable(true);
            dialog.setIcon(getResourceId("drawable", "ic_dialog_alert"));
            dialog.setNeutralButton(android.R.string.ok,
                    (dialogInterface, which) -> {
                        dialogInterface.cancel();
                    });
            Log.d(TAG, "Showing no sensor alert dialog");
            dialog.create();
            dialog.show();
        }
    }

    private void presentPointer(JSONArray args,CallbackContext callbackContext ) throws JSONException {
            azimuth = args.getDouble(0);
            elevation =args.getDouble(1);
            // optBoolean returns a Boolean as it is and the default true for a number, so [30.1,
            // 42.0, 12.5, ...] gives polarisation 12.5 while [30.1, 42.0, false, ...] gives null.
            if (args.optBoolean(2, true)){
                polarisation=args.getDouble(2);
            }
            else{
                polarisation= null;
            }
            // Indexes 9 and 10 must exist or getString throws and execute reports the error;
            // indexes 3 to 8 and 11 are not read.
            languepola=args.getString(9);
            langueposition=args.getString(10);
            antenna = null;
            angleOffset = 0;
            hasNewPola = false;
            // Only an array of exactly 14 entries carries antenna at index 12 and angle offset at
            // index 13; any other length keeps the values just reset.
            if(args.length()==14){
                antenna=args.getString(12);
                angleOffset=args.getDouble(13);
                hasNewPola=true;
            }
            Log.i("","BDA - "+langueposition+languepola);
            // We need to check that the CAMERA permission is set
            if(!PermissionHelper.hasPermission(this,Manifest.permission.CAMERA)) {
                PermissionHelper.requestPermission(this,MY_PERMISSIONS_REQUEST_CAMERA, Manifest.permission.CAMERA);
            }
            // We already have permissions, so show the custom view
            else {
                launchPointer();
            }
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions,
                                          int[] grantResults)
    {
        // A single denied entry ends the method without launching and without any reply to the
        // JavaScript side.
        for(int r:grantResults)
        {
            if(r == PackageManager.PERMISSION_DENIED)
            {
                // The user has not enabled the CAMERA permission, so do not launch the camera
                return;
            }
        }
        // The request code check stops answers to other permission requests that reach this plugin
        // from opening the camera.
        if(requestCode==MY_PERMISSIONS_REQUEST_CAMERA){
            // We already have permissions, so show the custom camera view
            launchPointer();
        }
    }
}
