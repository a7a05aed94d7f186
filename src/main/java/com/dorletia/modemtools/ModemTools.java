/*
 * Exposes Wi-Fi queries and actions to Cordova JavaScript. execute matches the action name and
 * hands the callback to one helper, which reports its outcome through the callback and returns
 * whether it succeeded, and execute passes that back. initialize must run first, because it
 * fetches the WifiManager field that every helper except getMacAddress uses. The connect and
 * disconnect helpers check that the arguments hold an SSID at index 0 and map it to a configured
 * network id through ssidToNetworkId before enabling or disabling that network.
 */
package com.dorletia.modemtools;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

import java.util.List;

public class ModemTools extends CordovaPlugin {

    private static final String TAG = "ModemTools";

    private static final String CONNECT_NETWORK = "connectWifiNetwork";
    private static final String DISCONNECT_NETWORK = "disconnectWifiNetwork";
    private static final String GET_CONNECTED_SSID = "getConnectedWifiSSID";
    private static final String GET_MAC_ADDRESS = "getMacAddress";
    private static final String GET_ROUTER_IP_ADDRESS = "getRouterIPAddress";

    /**
     * Obtained once in initialize from the application context and null before that.
     */
    private WifiManager wifiManager;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        Context context = cordova.getActivity().getApplicationContext();
        this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {

        Log.v(TAG, "ModemTools - execute action: " + action);

        boolean executed = false;

        if (action.equals(CONNECT_NETWORK)) {
            executed = this.connectWifiNetwork(callbackContext, data);
        } else if (action.equals(DISCONNECT_NETWORK)) {
            executed = this.disconnectWifiNetwork(callbackContext, data);
        } else if (action.equals(GET_CONNECTED_SSID)) {
            executed = this.getConnectedWifiSSID(callbackContext);
        } else if (action.equals(GET_MAC_ADDRESS)) {
            executed = this.getMacAddress(callbackContext);
        } else if (action.equals(GET_ROUTER_IP_ADDRESS)) {
            executed = this.getRouterIPAddress(callbackContext);
        } else {
            // Unknown actions get an error callback and false; known actions return whatever their
            // helper returned.
            callbackContext.error("Incorrect action parameter: " + action);
            return false;
        }

        return executed;
    }

    /**
     * Reports the BSSID of the current Wi-Fi connection, fetching its own WifiManager rather than
     * using the field; the error callback carries an empty message when no connection info is
     * available.
     */
    private boolean getMacAddress(CallbackContext callbackContext) {

        boolean ret = false;
        String mac = null;

        Context context = this.cordova.getActivity().getApplicationContext();
        if (context != null) {
            WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiMan.getConnectionInfo();
            if (wifiInfo != null) {
                ret = true;
                mac = wifiInfo.getBSSID();

            }
        }

        if (ret) {
            callbackContext.success(mac);
        } else {
            callbackContext.error("");
        }
        return ret;
    }

    private boolean getRouterIPAddress(CallbackContext callbackContext) {
        boolean ret = false;
        try {
            String ip = formatIP(wifiManager.getDhcpInfo().gateway);
            if (ip.equals("0.0.0.0")) {
                callbackContext.error("No valid IP address");
                return false;
            }
            callbackContext.success(ip);
            ret = true;
        } catch (Exception e) {
            callbackContext.error("Error while retrieving the IP address. " + e.getMessage());
        }
        return ret;
    }

    private String formatIP(int address) {
        return String.format("%d.%d.%d.%d",
                (address & 0xff), (address >> 8 & 0xff), (address >> 16 & 0xff), (address >> 24 & 0xff));
    }

    private boolean connectWifiNetwork(CallbackContext callbackContext, JSONArray data) {
        boolean ret = false;
        String ssid;
        Log.d(TAG, "WifiTools: connectNetwork entered.");

        // validateData fails when the array is null or has no first element, and it reports
        // through the callback itself as well.
        if (!this.validateData(data, callbackContext)) {
            callbackContext.error("WifiWizard: connectNetwork invalid data");
            Log.d(TAG, "WifiTools: connectNetwork invalid data.");
            return false;
        }

        try {
            ssid = data.getString(0);
        } catch (Exception e) {
            callbackContext.error(e.getMessage());
            Log.d(TAG, e.getMessage());
            return false;
        }

        // An SSID with no configured network gives -1, which leads to the error branch.
        int netId = this.ssidToNetworkId(ssid);

        if (netId >= 0) {
            // Disabling first and then enabling with true as second argument, which disables the
            // other configured networks, makes this the only enabled network and prompts a new
            // connection attempt.
            wifiManager.disableNetwork(netId);
            wifiManager.enableNetwork(netId, true);
            // The success value is the supplicant state read right after the request, so it can be
            // an intermediate state rather than a finished connection.
            callbackContext.success(wifiManager.getConnectionInfo().getSupplicantState().toString());
            ret = true;
        } else {
            callbackContext.error("WifiWizard: cannot connect to network");
        }
        return ret;
    }

    private boolean disconnectWifiNetwork(CallbackContext callbackContext, JSONArray data) {
        boolean ret = false;
        Log.d(TAG, "WifiWizard: disconnectNetwork entered.");
        if (!this.validateData(data, callbackContext)) {
            callbackContext.error("WifiWizard: disconnectNetwork invalid data");
            Log.d(TAG, "WifiWizard: disconnectNetwork invalid data");
            return false;
        }

        String ssid;
        try {
            ssid = data.getString(0);
        } catch (Exception e) {
            callbackContext.error(e.getMessage());
            Log.d(TAG, e.getMessage());
            return false;
        }

        int netId = this.ssidToNetworkId(ssid);

        if (netId >= 0) {
            // Only disables the matching configuration; it stays configured and connectWifiNetwork
            // can enable it again.
            wifiManager.disableNetwork(netId);
            callbackContext.success("Network " + ssid + " disconnected!");
            ret = true;
        } else {
            callbackContext.error("Network " + ssid + " not found!");
            Log.d(TAG, "WifiWizard: Network not found to disconnect.");
        }
        return ret;
    }

    private boolean getConnectedWifiSSID(CallbackContext callbackContext) {
        // A disabled radio is reported as an error before any connection info is read.
        if (!wifiManager.isWifiEnabled()) {
            callbackContext.error("Wifi is disabled");
            return false;
        }

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        if (wifiInfo == null) {
            callbackContext.error("Unable to read wifi info");
            return false;
        }

        String ssid = wifiInfo.getSSID();
        // An empty SSID falls back to the BSSID, and the call fails only when both are empty.
        if (ssid.isEmpty()) {
            ssid = wifiInfo.getBSSID();
        }

        if (ssid.isEmpty()) {
            callbackContext.error("SSID is empty");
            return false;
        }

        callbackContext.success(ssid);
        return true;
    }

    /**
     * Scans every configured network and keeps the last exact match, so several entries with the
     * same SSID string resolve to the latest one in the list; the comparison is a plain equals on
     * the stored SSID, with no quoting or case change applied to the argument.
     */
    private int ssidToNetworkId(String ssid) {
        int netId = -1;
        List<WifiConfiguration> currentNetworks = wifiManager.getConfiguredNetworks();
        // The list is null while Wi-Fi is off, and then no network matches.
        if (currentNetworks == null) {
            return netId;
        }
        for (WifiConfiguration network : currentNetworks) {
            if (network.SSID.equals(ssid)) {
                netId = network.networkId;
            }
        }
        return netId;
    }

    private boolean validateData(JSONArray data, CallbackContext callbackContext) {
        try {
            // data.get(0) throws for an empty array, and the catch turns that into an error
            // callback carrying the exception message.
            if (data == null || data.get(0) == null) {
                callbackContext.error("Data is null.");
                return false;
            }
        } catch (Exception e) {
            callbackContext.error(e.getMessage());
            return false;
        }
        return true;
    }
}
