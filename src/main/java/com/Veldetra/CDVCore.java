package com.Veldetra;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;

/**
 * The Cordova core of the app's web container (service "CDVCore" in config.xml): it holds the
 * callback of the page's call waiting for another screen's answer (the signature screen's
 * "uuid", answered by the host under request 1) and handles the page's messages to the
 * container ("exit" closes it).
 */
public class CDVCore extends CordovaPlugin {
    public CallbackContext callbackContext;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
        this.callbackContext = callbackContext;
        PluginResult pending = new PluginResult(PluginResult.Status.NO_RESULT);
        pending.setKeepCallback(true);
        callbackContext.sendPluginResult(pending);
        return true;
    }

    @Override
    public Object onMessage(String id, Object data) {
        if ("exit".equals(id)) {
            cordova.getActivity().finish();
        }
        return null;
    }
}
