/*
 * Tests ESPCordovaPlugin's presentPointer action through a fully started MainActivity, reaching
 * the plugin by its service name. The tests cover the CAMERA permission round trip, the extras
 * copied from the page's arguments, the dialog shown when sensors are missing, and refusal of
 * short or mistyped arguments. Helpers from PointerCalls build the argument array and the phone's
 * sensors.
 */
package com.dorletia.eutelsatsatellitefinder;

import static com.dorletia.eutelsatsatellitefinder.PointerCalls.addSensors;
import static com.dorletia.eutelsatsatellitefinder.PointerCalls.args;
import static com.dorletia.eutelsatsatellitefinder.PointerCalls.startedIntent;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.dorletia.konnectafrica.CordovaHost;
import com.dorletia.konnectafrica.CordovaHost.Answer;
import com.dorletia.konnectafrica.R;

import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ESPCordovaPluginTest {

    /** presentPointer on a phone with both sensors and no CAMERA yet, answered as the user answers. */
    private static ShadowActivity askAndAnswer(int grantResult) throws Exception {
        // A fresh host for each answer keeps an earlier request or started activity from leaking
        // into this one.
        CordovaHost host = new CordovaHost();
        addSensors(host.activity);
        ShadowActivity activity = shadowOf(host.activity);

        // execute reports success even though it is still waiting for the permission answer.
        assertTrue(host.plugin("ESPCordovaPlugin").execute("presentPointer", args(270, 12.0, false), new Answer()));
        // The request must ask for CAMERA alone.
        PermissionsRequest request = activity.getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, request.requestedPermissions);
        // Clearing activities started so far means only an activity started in response to the
        // answer is seen.
        activity.clearNextStartedActivities();
        // The answer goes back through the activity with the plugin's own request code, the way
        // Android delivers it.
        host.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {grantResult});
        return activity;
    }

    @Test
    public void presentPointerAsksForTheCameraAndOpensOnlyWhenGranted() throws Exception {
        // A denied camera leaves nothing started.
        assertNull(askAndAnswer(PackageManager.PERMISSION_DENIED).getNextStartedActivity());

        Intent started = askAndAnswer(PackageManager.PERMISSION_GRANTED).getNextStartedActivity();
        assertEquals(CameraPreviewActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void presentPointerSendsTheExtrasOfItsArguments() throws Exception {
        Intent polarisation = startedIntent(args(270, 12.0, false));
        // The 45 comes from the fixed elevation that args always puts second.
        assertEquals(270.0, polarisation.getDoubleExtra("azimuth", 0), 0);
        assertEquals(45.0, polarisation.getDoubleExtra("elevation", 0), 0);
        assertEquals(12.0, polarisation.getDoubleExtra("polarisation", 0), 0);
        // Both labels come from positions 9 and 10 of the arguments.
        assertEquals("Polarisation", polarisation.getStringExtra("languepola"));
        assertEquals("Position", polarisation.getStringExtra("langueposition"));
        // Without antenna mode there is no antenna extra.
        assertFalse(polarisation.hasExtra("antenna"));

        Intent antenna = startedIntent(args(270, 12.0, true));
        assertEquals("Antenna", antenna.getStringExtra("antenna"));
        // The offset is the last antenna-mode argument, 30.0.
        assertEquals(30.0, antenna.getDoubleExtra("angleOffset", 0), 0);

        Intent noPolarisation = startedIntent(args(270, false, false));
        // A false polarisation drops both the value and its label, yet the Position label is still
        // sent.
        assertFalse(noPolarisation.hasExtra("polarisation"));
        assertFalse(noPolarisation.hasExtra("languepola"));
        assertEquals("Position", noPolarisation.getStringExtra("langueposition"));
    }

    @Test
    public void presentPointerWithoutSensorsShowsTheNoSensorDialog() throws Exception {
        // The camera is granted and no sensors are added, so the missing sensors are the only
        // obstacle.
        CordovaHost host = new CordovaHost();
        shadowOf(host.activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        host.plugin("ESPCordovaPlugin").execute("presentPointer", args(270, 12.0, false), new Answer());

        // Without sensors the pointer screen must not open.
        assertNull(shadowOf(host.activity).getNextStartedActivity());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(host.activity.getString(R.string.nosensortitle), shadowOf(dialog).getTitle().toString());
        assertEquals(host.activity.getString(R.string.nosensortext), shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void presentPointerWithAMissingOrMistypedArgumentFails() throws Exception {
        CordovaPlugin plugin = new CordovaHost().plugin("ESPCordovaPlugin");

        // Two arguments are too few, so execute returns false.
        assertFalse(plugin.execute("presentPointer", new JSONArray().put(270.0).put(45.0), new Answer()));
        // put(0, "south") replaces the numeric azimuth with a string.
        JSONArray mistyped = args(270, 12.0, false).put(0, "south");
        assertFalse(plugin.execute("presentPointer", mistyped, new Answer()));
    }
}
