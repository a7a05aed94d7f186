package com.dorletia.konnectafrica;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.apache.cordova.engine.SystemWebView;
import org.robolectric.Robolectric;

/** Starts MainActivity as Android does and reaches its plugins through Cordova's own public calls. */
public final class CordovaHost {
    public final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    public CordovaPlugin plugin(String service) {
        SystemWebView webView = activity.findViewById(100);
        return webView.getCordovaWebView().getPluginManager().getPlugin(service);
    }

    /** Keeps the last result that a plugin sends back to the page. */
    public static final class Answer extends CallbackContext {
        public PluginResult result;

        public Answer() {
            super("test", null);
        }

        @Override
        public void sendPluginResult(PluginResult pluginResult) {
            result = pluginResult;
        }

        public boolean ok() {
            return result.getStatus() == PluginResult.Status.OK.ordinal();
        }

        public String message() {
            return result.getStrMessage();
        }
    }
}
