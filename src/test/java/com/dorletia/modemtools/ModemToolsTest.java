/*
 * Tests the ModemTools plugin's Wi-Fi actions through a started MainActivity, arranging the device
 * state on Robolectric's WifiManager shadow. Helpers set up configured networks and connection
 * info, and tests also set DHCP info and switch Wi-Fi off. call checks that execute's return value
 * matches the answer's OK status. One test swaps in ShadowWifiManagerOff, so no configured
 * networks are listed while Wi-Fi is off.
 */
package com.dorletia.modemtools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.dorletia.konnectafrica.CordovaHost;
import com.dorletia.konnectafrica.CordovaHost.Answer;

import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ModemToolsTest {
    /**
     * Reached through the Cordova plugin manager, so the instance is the one the app itself
     * created.
     */
    private CordovaPlugin modemTools;
    private WifiManager wifiManager;
    private ShadowWifiManager wifi;

    @Before
    public void startApp() {
        modemTools = new CordovaHost().plugin("ModemTools");
        wifiManager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        wifi = shadowOf(wifiManager);
    }

    /**
     * Returns the network id that addNetwork gives out; callers pass the SSID wrapped in quotes,
     * and lookups must match it exactly.
     */
    private int configure(String ssid) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = ssid;
        return wifiManager.addNetwork(config);
    }

    /**
     * The supplicant state set here is what connectWifiNetwork reports back on success.
     */
    private void connectTo(String ssid, String bssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(bssid);
        shadowOf(info).setSupplicantState(SupplicantState.ASSOCIATING);
        wifi.setConnectionInfo(info);
    }

    private Answer call(String action, JSONArray args) throws Exception {
        Answer answer = new Answer();
        boolean executed = modemTools.execute(action, args, answer);
        // Every action must return true exactly when it sends an OK result.
        assertEquals(answer.ok(), executed);
        return answer;
    }

    /** Android gives no list of configured networks while Wi-Fi is off. */
    @Implements(WifiManager.class)
    public static class ShadowWifiManagerOff extends ShadowWifiManager {
        @Implementation
        protected List<WifiConfiguration> getConfiguredNetworks() {
            // Returning null while Wi-Fi is off lets the last connect call in that test fail.
            return isWifiEnabled() ? super.getConfiguredNetworks() : null;
        }
    }

    @Test
    @Config(shadows = ShadowWifiManagerOff.class)
    public void connectWifiNetworkReassociatesAConfiguredNetwork() throws Exception {
        connectTo("Home", "aa:bb:cc:dd:ee:ff");
        int netId = configure("\"Home\"");

        // The message is the ASSOCIATING state set by connectTo.
        Answer answer = call("connectWifiNetwork", new JSONArray().put("\"Home\""));
        assertEquals("ASSOCIATING", answer.message());
        assertTrue(wifi.isNetworkEnabled(netId));
        // The flag passed with the last enableNetwork call must be true.
        assertEquals(Boolean.TRUE, wifi.getLastEnabledNetwork().second);

        // An unquoted "Home" does not match the stored "\"Home\"", and an empty argument array
        // fails too.
        assertFalse(call("connectWifiNetwork", new JSONArray().put("Home")).ok());
        assertFalse(call("connectWifiNetwork", new JSONArray()).ok());

        // With Wi-Fi off no networks are listed, so connecting fails with this message.
        wifiManager.setWifiEnabled(false);
        assertEquals("WifiWizard: cannot connect to network",
                call("connectWifiNetwork", new JSONArray().put("\"Home\"")).message());
    }

    @Test
    public void disconnectWifiNetworkDisablesAConfiguredNetwork() throws Exception {
        int netId = configure("\"Home\"");
        // The network starts enabled, so the disable that follows is visible.
        wifiManager.enableNetwork(netId, false);

        assertEquals("Network \"Home\" disconnected!",
                call("disconnectWifiNetwork", new JSONArray().put("\"Home\"")).message());
        assertFalse(wifi.isNetworkEnabled(netId));

        // An SSID with no configured network fails and names that SSID.
        Answer unknown = call("disconnectWifiNetwork", new JSONArray().put("\"Office\""));
        assertFalse(unknown.ok());
        assertEquals("Network \"Office\" not found!", unknown.message());
    }

    @Test
    public void getConnectedWifiSSIDNeedsWifiOn() throws Exception {
        connectTo("Home", "aa:bb:cc:dd:ee:ff");
        // With Wi-Fi on, the SSID is returned wrapped in quotes.
        wifiManager.setWifiEnabled(true);
        assertEquals("\"Home\"", call("getConnectedWifiSSID", new JSONArray()).message());

        // With Wi-Fi off the same call fails, though connection info is still set.
        wifiManager.setWifiEnabled(false);
        Answer off = call("getConnectedWifiSSID", new JSONArray());
        assertFalse(off.ok());
        assertEquals("Wifi is disabled", off.message());
    }

    @Test
    public void getMacAddressGivesTheAccessPointBssid() throws Exception {
        connectTo("Home", "aa:bb:cc:dd:ee:ff");

        // The answer is the access point's BSSID from the connection info.
        assertEquals("aa:bb:cc:dd:ee:ff", call("getMacAddress", new JSONArray()).message());
    }

    @Test
    public void getRouterIPAddressReadsTheGatewayLowByteFirst() throws Exception {
        DhcpInfo dhcp = new DhcpInfo();
        // Read low byte first, C0 A8 01 01 gives 192, 168, 1, 1.
        dhcp.gateway = 0x0101A8C0;
        wifi.setDhcpInfo(dhcp);
        assertEquals("192.168.1.1", call("getRouterIPAddress", new JSONArray()).message());

        // A gateway of 0 counts as no address and fails.
        dhcp.gateway = 0;
        Answer none = call("getRouterIPAddress", new JSONArray());
        assertFalse(none.ok());
        assertEquals("No valid IP address", none.message());
    }

    @Test
    public void unknownActionIsRefused() throws Exception {
        // Any unknown action fails, and its message names the action.
        Answer answer = call("reboot", new JSONArray());

        assertFalse(answer.ok());
        assertEquals("Incorrect action parameter: reboot", answer.message());
    }
}
